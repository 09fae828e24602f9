#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes and
# runs Debian's aapt to make R.java (the app's and each library's package) and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
# Nothing to do when R and resources.ap_ are newer than the manifest, the resources and the AARs.
if [ -f "$t/resources.ap_" ] && [ -z "$(find src/main/AndroidManifest.xml src/main/res "$t/aars" -newer "$t/resources.ap_" | head -1)" ]; then
    exit 0
fi
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/aar"
res=(-S src/main/res)
packages=()
for aar in "$t"/aars/*.aar; do
    dir="$t/aar/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
