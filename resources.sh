#!/usr/bin/env bash
# Build step (run by the pom): puts the unpacked AARs' classes on the class path, runs Debian's aapt to make
# R.java (constant ids) and the resource APK, and writes the config through which Robolectric reads them.
set -euo pipefail
B=$1
P=$(cd "$(dirname "$0")" && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/classes" "$B/generated-sources/r" "$B/aapt-res" "$B/test-classes/com/android/tools"

S_ARGS=(-S "$P/src/main/res" -S "$P/stubs/res")
PKGS=()
for a in "$B"/aar/*.aar; do
  n=$(basename "$a" .aar); d="$B/aar/$n"
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$B/classes" -x 'META-INF/*' >/dev/null 2>&1 || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$B/classes" -x 'META-INF/*' >/dev/null 2>&1 || true; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # support-compat's res clash with androidx.core's; its R is made from androidx.core's names instead.
    [ "$pkg" = android.support.compat ] && continue
    rm -rf "$B/aapt-res/$n"; cp -r "$d/res" "$B/aapt-res/$n"
    # aapt 1 knows neither <id name=".."/> nor the API 31 attribute android:lStar.
    find "$B/aapt-res/$n" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"/d' {} +
    S_ARGS+=(-S "$B/aapt-res/$n")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" android.support.compat | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay -J "$B/generated-sources/r" -F "$B/resources.ap_" \
  -M "$P/src/main/AndroidManifest.xml" -I "$FRAMEWORK" "${S_ARGS[@]}" --extra-packages "$EXTRA" 2>&1 \
  | { grep -v 'iCCP' || true; }
[ -f "$B/resources.ap_" ] || { echo "aapt failed"; exit 1; }

# androidx.core reads ColorStateListItem_android_lStar: give each R the index aapt knows as ColorStateListItem_lStar.
find "$B/generated-sources/r" -name R.java | while read -r r; do
  grep -q 'ColorStateListItem_android_lStar' "$r" && continue
  v=$(sed -n 's/.*int ColorStateListItem_lStar *= *\([0-9]*\);.*/\1/p' "$r" | head -1)
  [ -n "$v" ] && sed -i "0,/int ColorStateListItem_lStar *=/s//int ColorStateListItem_android_lStar=$v;\n        public static final int ColorStateListItem_lStar=/" "$r"
done

cat > "$B/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$B/resources.ap_
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_custom_package=com.example.birdnest
EOF
