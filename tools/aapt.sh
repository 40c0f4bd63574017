#!/bin/sh
# Unzips the AARs that Maven copied, puts their classes on the classpath, and runs aapt for R and the apk.
set -e
t=$(pwd)/target
rm -rf "$t/aar" && mkdir -p "$t/aar" "$t/r" "$t/classes" "$t/test-classes/com/android/tools"
res="" pkgs=""
for aar in "$t"/dependency/*/*.aar; do
  d="$t/aar/$(basename "$aar" .aar)" && unzip -qo "$aar" -d "$d"
  out="$t/classes" && [ "$(basename "$(dirname "$aar")")" = test ] && out="$t/test-classes"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  [ -d "$d/res" ] || continue
  # Android 10's aapt knows neither <id name=""/> nor the API 31 attribute android:lStar.
  find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' \
    -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' -e 's|android:lStar|android_lStar|g' {} +
  res="$res -S $d/res" pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m -J "$t/r" -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets --auto-add-overlay \
  --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk -F "$t/app.apk"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$(pwd)/src/main/AndroidManifest.xml" "$t/app.apk" \
  > "$t/test-classes/com/android/tools/test_config.properties"
