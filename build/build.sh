#!/bin/bash
# Build steps Maven runs before compiling: the filtered source copy, the native stand-in and the resources.
set -e
T=target; mkdir -p $T/classes $T/generated-sources/r
# 1. Sources: src/main/java and stubs/java, less the files listed in build/excluded.txt.
rm -rf $T/src; mkdir -p $T/src
cp -r src/main/java/. $T/src/; [ -d stubs/java ] && cp -r stubs/java/. $T/src/
grep -v '^#' build/excluded.txt | while read -r f; do [ -n "$f" ] && rm -f "$T/src/$f"; done
# 2. The native engine stand-in, built with the machine's gcc and the JDK's JNI headers.
J=${JAVA_HOME:-$(dirname $(dirname $(readlink -f $(which javac))))}
gcc -O2 -shared -fPIC -I$J/include -I$J/include/linux stubs/native/native.c -o $T/libnative.so -lm
# 3. Resources: each AAR's classes into target/classes; app and library resources linked by aapt.
S=(); P=()
for f in $T/aar/*.aar; do n=$T/aar/$(basename $f .aar); [ -d $n ] || unzip -qo $f -d $n; done
for d in $T/aar/*/; do
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*.MF' 'META-INF/*.SF'
  if [ -d $d/res ]; then
    for f in $d/res/values*/values*.xml; do [ -f $f ] && sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#(<attr name="android:[^"]+") format="[^"]*"#\1#g; s#(<attr) format="[^"]*" (name="android:[^"]+")#\1 \2#g' $f; done
    grep -rl '"@id/' $d/res 2>/dev/null | xargs -r sed -i 's#"@id/#"@+id/#g'
    S+=(-S $d/res)
    P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
extra=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
