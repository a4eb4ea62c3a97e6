#!/usr/bin/env bash
# Makes the support library's AARs usable by javac and Robolectric, and runs aapt once over the
# app's and the libraries' resources (R classes and target/resources.ap_). Run by Maven.
set -euo pipefail
target=$PWD/target
aars=$target/aars
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
    -S "$aars/com.android.support.appcompat-v7/res" \
    -S "$aars/com.android.support.support-compat/res" \
    -S "$aars/com.android.support.coordinatorlayout/res" \
    -A src/main/assets \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.coreui:android.support.fragment:android.support.graphics.drawable \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.brisavan.hindipoem
PROPS
