#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml):
#  1. unpacks the classes of every AAR dependency into target/classes (tests' AARs into target/test-classes);
#  2. runs Debian's aapt over src/main/res and the AARs' res to make R (app package and --extra-packages)
#     and the resource apk that Robolectric reads, with src/main/assets packed in;
#  3. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
base=$(pwd)
t=${1:-$base/target}
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "missing $framework: apt-get install android-framework-res" >&2; exit 1; }
# R packages that the code imports and the first commit does not hold.
own_packages=com.pelraria.business:com.fenvenex.dsp:com.fenvenex.shadow.dialog:com.my.sdk.stpush:com.tellelix.tracker

jar_into() { unzip -q -o "$1" -d "$2" -x 'META-INF/*' || { r=$?; [ $r -eq 1 ] || [ $r -eq 11 ]; }; } # 1, 11: warnings (an empty jar)

unpack() { # aar dir, classes dir
    local out=$2 a name
    mkdir -p "$out"
    for a in "$1"/*.aar; do
        [ -e "$a" ] || continue
        name=$(basename "$a" .aar)
        rm -rf "$t/aar-x/$name"; mkdir -p "$t/aar-x/$name"
        unzip -q -o "$a" -d "$t/aar-x/$name"
        [ ! -f "$t/aar-x/$name/classes.jar" ] || jar_into "$t/aar-x/$name/classes.jar" "$out"
        for j in "$t/aar-x/$name"/libs/*.jar; do
            if [ -e "$j" ]; then jar_into "$j" "$out"; fi
        done
    done
}
unpack "$t/aars/main" "$t/classes"
unpack "$t/aars/test" "$t/test-classes"

res_args=(-S src/main/res)
extra=$own_packages
for a in "$t"/aars/main/*.aar; do
    name=$(basename "$a" .aar)
    d=$t/aar-x/$name
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res_args+=(-S "$d/res")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && extra="$extra:$pkg"
done

rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
    "${res_args[@]}" -A src/main/assets -I "$framework" --extra-packages "$extra" -F "$t/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.renrefen.megatron
EOF
