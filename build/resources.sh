#!/usr/bin/env bash
# Unpacks the aars that Maven copied to target/aars, puts their classes on the compile path,
# unpacks Robolectric's androidx.test aars onto the test classpath, and makes R and target/resources.ap_ with Debian's aapt (DESIGN.md §1).
# Arguments: the build folder (target), and AMap's 3dmap jar, whose assets/ the map needs.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$1
mkdir -p $T/classes $T/aar $T/assets $T/generated-sources/r $T/test-classes/com/android/tools
res_args=()
packages=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # an empty classes.jar makes unzip warn (exit 1), an unmatched -x exit 11
            [ ! -f "$jar" ] || unzip -q -o "$jar" -d $T/classes -x 'META-INF/*' || case $? in 1|11) ;; *) exit 1;; esac
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in $T/test-aars/*.aar; do
    unzip -p "$aar" classes.jar > $T/test-aar.jar
    unzip -q -o $T/test-aar.jar -d $T/test-classes -x 'META-INF/*' || case $? in 1|11) ;; *) exit 1;; esac
done
unzip -q -o "$2" 'assets/*' -d $T
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A $T/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.soltara.uplus
PROPS
