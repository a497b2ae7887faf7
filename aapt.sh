#!/bin/bash
# Runs in generate-sources: jetifies arouter-api, unzips each AAR's classes into target/classes, compiles the app's and
# every AAR's resources with Debian's aapt2 and links them into target/resources.ap_ and the R
# classes, and tells Robolectric where the linked resources and the manifest are.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools $T/flat
R=(); P=()
# arouter-api is built on the old support library: rewrite it to AndroidX as the Android build does.
J=$T/arouter-api-jetified.aar
[ $J -nt $T/aar-files/arouter-api.aar ] || java -cp "$T/jetifier/*" Jetify.java $T/aar-files/arouter-api.aar $J
for f in $T/aar-files/*.aar; do
    n=$(basename $f .aar)
    d=$T/aar/$n
    mkdir -p $d
    [ $n = arouter-api ] && f=$J
    unzip -qo $f -d $d
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*' >/dev/null 2>&1 || true
    for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*' >/dev/null 2>&1 || true; done
    if [ -d $d/res ]; then
        [ -f $T/flat/$n.zip ] || aapt2 compile --dir $d/res -o $T/flat/$n.zip 2> >(grep -v 'libpng warning' >&2)
        R+=(-R $T/flat/$n.zip)
        P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
    fi
done
for f in $T/test-aar-files/*.aar; do
    unzip -p $f classes.jar > $T/test-aar.jar
    unzip -qo $T/test-aar.jar -d $T/test-classes -x 'META-INF/*' >/dev/null 2>&1 || true
done
rm -f $T/flat/app.zip
aapt2 compile --dir src/main/res -o $T/flat/app.zip
A=()
[ -d src/main/assets ] && A=(-A src/main/assets)
aapt2 link -I $FRAMEWORK --manifest src/main/AndroidManifest.xml --auto-add-overlay "${R[@]}" -R $T/flat/app.zip \
    "${A[@]}" --java $T/generated-sources/r --extra-packages $(IFS=:; echo "${P[*]}") -o $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.alranix.quqioffice
P
