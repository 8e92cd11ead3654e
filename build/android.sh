#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by pom.xml in generate-sources:
# 1. unpacks each AAR that Maven copied to target/aar-files (into target/aar/<artifact>/) and puts its
#    classes where javac and surefire see them;
# 2. makes R classes (the app's and each AAR's package) and the resource package with Debian's aapt;
# 3. writes the merged manifest and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/merged"

for file in "$target"/aar-files/*.aar; do
    dir="$target/aar/$(basename "$file" .aar)"
    [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$file" -d "$dir"; }
done

res_args=() packages=()
for aar in "$target"/aar/*/; do
    name=$(basename "$aar")
    out="$target/classes"
    case "$name" in androidx.test*) out="$target/test-classes";; esac   # Robolectric's, test scope
    if [ ! -e "$aar/.classes-done" ]; then
        for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qqo "$jar" -d "$out" -x 'META-INF/*'
        done
        touch "$aar/.classes-done"
    fi
    if [ -d "$aar/res" ] && [ "$out" = "$target/classes" ]; then
        res_args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done

app_id=$(sed -n 's/.*APPLICATION_ID = "\([^"]*\)".*/\1/p' src/main/java/com/book/snow/snowboardbook/BuildConfig.java)
# The manifest as the phone sees it: the package is the application id, class names stay absolute.
# The resource table takes its package from it, as in the phone's build (android.resource:// URIs).
sed "s/package=\"com.book.snow.snowboardbook\"/package=\"$app_id\"/" src/main/AndroidManifest.xml > "$target/merged/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$target/merged/AndroidManifest.xml" -S src/main/res "${res_args[@]}" \
    --custom-package com.book.snow.snowboardbook \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
root=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/$target/merged/AndroidManifest.xml
android_resource_apk=$root/$target/resources.ap_
android_custom_package=com.book.snow.snowboardbook
PROPS
