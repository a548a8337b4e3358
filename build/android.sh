#!/usr/bin/env bash
# Android part of the Maven build (run by maven-antrun-plugin in generate-sources):
# puts the unpacked AARs' classes into target/classes, makes R for the app and every
# library package with Debian's aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
T=$PWD/target
mkdir -p "$T/classes" "$T/aars" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(); pkgs=()
for aar in $(tr ':' ' ' < "$T/aars.txt"); do
    d=$T/aars/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
    manifest=$d/AndroidManifest.xml
    if [ ! -f "$d/.unpacked" ]; then
        rm -rf "$d"; unzip -qo "$aar" -d "$d"
        for jar in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true; }
        done
        touch "$d/.unpacked"
    fi
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/filemanager.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/filemanager.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=manager.lhy.com.filemanager
PROPS
