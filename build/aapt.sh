#!/bin/bash
# Puts the AARs that Maven copied to target/aar/lib on the class path (their classes.jar and libs/*.jar
# unzipped into target/classes) and runs Debian's aapt over the app's res/ and theirs: R.java for the
# app and every R package the code imports, and target/resources.ap_ with the test_config for Robolectric.
set -e
FW="$1"; B="$(cd "$(dirname "$0")/.." && pwd)"; T="$B/target"; X="$T/aar/x"
rm -rf "$X" "$T/gen"; mkdir -p "$X" "$T/classes" "$T/gen" "$T/test-classes/com/android/tools"
res=(); pk=(com.velvevo.pub com.velvevo.oss com.velvevo.application.base com.velvevo.application.player com.velvevo.application.pdf com.symetor.touch)
for f in $(find "$T/aar/lib" -name '*.aar' | sort); do
  d="$X/$(basename "$f" .aar)"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x "META-INF/*" -d "$T/classes" 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x "META-INF/*" -d "$T/classes" 2>/dev/null || true; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -name '*.xml' -exec perl -0pi -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g; s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g; s/"\@id\//"\@+id\//g' {} +
    res+=(-S "$d/res")
    pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pk[*]}")" -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${res[@]}" -I "$FW" -J "$T/gen" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.symetor.server
P
