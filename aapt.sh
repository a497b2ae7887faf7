#!/bin/bash
# Runs in generate-sources: unzips each AAR's classes into target/classes, links the app's
# resources with every AAR's through Debian's aapt into target/resources.ap_ and R.java, and tells
# Robolectric where the linked resources and the manifest are.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=(); P=()
for f in $T/aar-files/*.aar; do
    d=$T/aar/$(basename $f .aar)
    mkdir -p $d
    unzip -qo $f -d $d
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*' 2>/dev/null || true
    for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || true; done
    if [ -d $d/res ]; then
        S+=(-S $d/res)
        P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
    fi
done
for f in $T/test-aar-files/*.aar; do
    unzip -p $f classes.jar > $T/test-aar.jar
    unzip -qo $T/test-aar.jar -d $T/test-classes -x 'META-INF/*' 2>/dev/null || true
done
A=()
[ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages $(IFS=:; echo "${P[*]}") -F $T/resources.ap_ 2> >(grep -v 'libpng warning' >&2)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.alranix.quqioffice
P
