#!/bin/sh
# Run by Maven (generate-sources) after maven-dependency-plugin copied every AAR, transitive ones
# too, into target/aar/main (compile/runtime scope) and target/aar/test (test scope). It
# 1. unpacks each AAR and puts its classes.jar (and libs/*.jar) into target/classes or
#    target/test-classes, so that javac and the tests see them;
# 2. runs aapt once: the resource apk for Robolectric (target/app.ap_) plus R.java for the app and
#    for every AAR package that has resources (an AAR's classes.jar lacks its R classes).
set -e
T=target
S= P=
for a in $T/aar/*/*.aar; do
  d=${a%.aar}
  case $a in */test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  rm -rf $d && mkdir -p $out && unzip -q $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    if [ -f $j ]; then unzip -qo $j -d $out; fi
  done
  if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F $T/app.ap_ -J $T/generated-sources/r --extra-packages "${P#:}:com.nightonke.blurlockview"
