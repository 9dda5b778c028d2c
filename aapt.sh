#!/usr/bin/env bash
# Build step of pom.xml: unpacks each AAR of target/aars, puts its classes into target/classes,
# makes R (package com.brasaren.wkzww and each AAR's package) and target/resources.ap_ with aapt,
# whose manifest runs the app under its application id, as Gradle's applicationId does, and writes
# Robolectric's test_config.properties.
# Usage: aapt.sh <target dir> <framework-res.apk> <application id>
set -euo pipefail
target=$1
framework=$2
application_id=$3
root=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        # unzip exits 11 for a classes.jar that holds nothing outside META-INF.
        if [ -f "$dir/classes.jar" ]; then
            unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # An androidx AAR repeats the resources of its support library twin (utilcode needs its
        # classes): it gets its R from those, not a second copy.
        case "$(basename "$dir")" in androidx.*) ;; *) res_args+=(-S "$dir/res") ;; esac
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" --extra-packages "$extra" --rename-manifest-package "$application_id" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.brasaren.wkzww
PROPS
