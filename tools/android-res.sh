#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, res/ kept
# apart), then has Debian's aapt build R for the app, each library package and the stand-ins'
# resources in stubs/res, and the resource apk with the Robolectric settings that point at it.
set -eu
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/classes/com/android/tools"
res_args=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$target/aar/$name"
    if [ -f "$target/aar/$name/classes.jar" ]; then
        unzip -q -o "$target/aar/$name/classes.jar" -d "$target/classes" || [ $? -eq 11 ]
    fi
    if [ -d "$target/aar/$name/res" ] && [ -n "$(ls -A "$target/aar/$name/res")" ]; then
        res_args+=(-S "$target/aar/$name/res")
    fi
done
packages=android.support.compat:android.support.coordinatorlayout:android.support.design:android.support.mediacompat:android.support.transition:android.support.v7.appcompat:android.support.v7.cardview:android.support.v7.recyclerview:com.aurelhubert.ahbottomnavigation:com.daimajia.numberprogressbar:com.devbrackets.android.exomedia:com.facebook.ads
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
base=$(pwd)
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$target/resources.ap_
android_custom_package=com.solletor.songvideo.romanticvideostatus
PROPS
