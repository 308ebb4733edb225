#!/usr/bin/env bash
# Maven puts no AAR on a class path. This unpacks each AAR's classes.jar into the class folder and
# runs Debian's aapt once over the app's resources and every AAR's (the app's first), writing R for
# the app and for each AAR's package, and the resource package that Robolectric loads.
# Usage: aapt.sh AAR_FOLDER CLASS_FOLDER R_FOLDER RESOURCE_PACKAGE
set -euo pipefail
aars=$1 classes=$2 gen=$3 apk=$4
work=$(dirname "$apk")/aar
rm -rf "$work" "$gen"
mkdir -p "$work" "$classes" "$gen"
res=(-S src/main/res)
packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$work/$name"
    if [ -f "$work/$name/classes.jar" ]; then
        unzip -q -o "$work/$name/classes.jar" -d "$classes"
    fi
    if [ -d "$work/$name/res" ]; then
        res+=(-S "$work/$name/res")
    fi
    packages+=("$(grep -o 'package="[^"]*"' "$work/$name/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$gen" -F "$apk"
