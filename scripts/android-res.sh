#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin copied to target/aar-files, puts their classes into
# target/classes (Maven puts no AAR on a class path), and links the app's
# resources with Debian's aapt into target/generated-sources/r (R.java) and
# target/resources.ap_ (read by Robolectric through test_config.properties).
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"

RES_ARGS=(-S src/main/res)
for aar in "$T"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -qo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
        fi
        touch "$dir/.unpacked"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
    fi
done

# Relink only when the manifest, a resource or an asset changed.
STAMP="$T/resources.ap_"
if [ -f "$STAMP" ] && [ -z "$(find src/main/AndroidManifest.xml src/main/res src/main/assets "$T/aar-files" -newer "$STAMP" 2>/dev/null | head -1)" ]; then
    exit 0
fi
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I "$FRAMEWORK" \
    "${RES_ARGS[@]}" \
    -A src/main/assets \
    -J "$T/generated-sources/r" \
    -F "$STAMP" \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.v7.cardview:android.support.percent:android.support.compat:android.support.coordinatorlayout:android.support.transition
