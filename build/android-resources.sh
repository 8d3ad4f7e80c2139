#!/usr/bin/env bash
# Runs in Maven's generate-sources phase, after the AARs are copied to target/aar/main and
# target/aar/test. Links src/main/res with the AARs' resources through Debian's aapt (R.java for
# the app and each AAR package, and target/resources.ap_ for Robolectric), unpacks the AARs'
# classes onto the main and test class paths, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
out=target/aar/unpacked
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/generated-sources/r target/classes target/test-classes/com/android/tools

res_args=()
packages=()
for aar in target/aar/main/*.aar; do
    dir="$out/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d target/classes
    done
    if [ -d "$dir/res" ]; then
        # Debian's aapt takes neither <id name="x"/> nor a format on an android: attribute.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

# Test-only AARs (such as androidx.test:monitor) go on the test class path alone.
for aar in target/aar/test/*.aar; do
    [ -f "target/aar/main/$(basename "$aar")" ] && continue
    dir="$out/test-$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d target/test-classes
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.obdetec.weatherforecast
PROPS
