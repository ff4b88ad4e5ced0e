#!/bin/bash
# Unpacks the AAR dependencies onto the class paths and makes R with Debian's aapt.
# Usage: aapt.sh <build directory>   (run by the pom in generate-sources)
set -e
cd "$(dirname "$0")/.."
out="$1"
framework=/usr/share/android-framework-res/framework-res.apk
classes="$out/classes"
testClasses="$out/test-classes"
mkdir -p "$classes" "$testClasses" "$out/generated-sources/r" "$out/aars/unpacked"

resArgs=()
packages=()
unpack() { # aar file, class directory
    local name dir
    name=$(basename "$1" .aar)
    dir="$out/aars/unpacked/$name"
    rm -rf "$dir"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do # code 11: a jar of META-INF alone
        [ ! -f "$jar" ] || unzip -qq -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resArgs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}

for aar in "$out"/aars/main/*.aar; do
    unpack "$aar" "$classes"
done
for aar in "$out"/aars/test/*.aar; do
    [ -f "$out/aars/main/$(basename "$aar")" ] || unpack "$aar" "$testClasses"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${resArgs[@]}" \
    --extra-packages "$extra" \
    $([ -d src/main/assets ] && echo -A src/main/assets) \
    -I "$framework" \
    -J "$out/generated-sources/r" \
    -F "$out/resources.ap_"

# Robolectric finds the app's resources, manifest and assets through this file.
mkdir -p "$testClasses/com/android/tools"
cat > "$testClasses/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.jalrotor.anb
EOF
