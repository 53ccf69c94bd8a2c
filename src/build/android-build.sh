#!/usr/bin/env bash
# Android "build" step for Maven (run by exec-maven-plugin in generate-sources).
#  in : target/aar-files/*.aar     (every AAR, copied there by maven-dependency-plugin)
#  out: target/classes/             (each AAR's classes.jar + libs/*.jar, unzipped)
#       target/generated-sources/r/ (R.java for the app and every AAR package that has resources)
#       target/resources.ap_        (binary resources + manifest + assets, for Robolectric)
#       target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
BASEDIR=$1; TARGET=$2; FRAMEWORK_RES=$3
AARS=$TARGET/aars
CLASSES=$TARGET/classes
GEN=$TARGET/generated-sources/r
APK=$TARGET/resources.ap_
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES (apt-get install -y android-framework-res)" >&2; exit 1; }

mkdir -p "$CLASSES" "$GEN"

# 0. unpack each AAR into target/aars/<groupId>.<artifactId>/
rm -rf "$AARS" && mkdir -p "$AARS"
for f in "$TARGET"/aar-files/*.aar; do
  d="$AARS/$(basename "$f" .aar)"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
done

# 1. classes of every AAR -> target/classes (skip META-INF: signatures/manifests would clash)
for aar in "$AARS"/*/; do
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    # unzip exits 11 when a jar holds nothing but META-INF (umbrella AARs such as support-v4)
    [ -f "$jar" ] && { unzip -q -o "$jar" -x "META-INF/*" -d "$CLASSES" >/dev/null 2>&1 || [ $? -eq 11 ]; }
  done
done

# 2. aapt: app res first (wins), then each AAR's res as overlay; R for every AAR package with symbols
res_args=(-S "$BASEDIR/src/main/res")
pkgs=()
for aar in "$AARS"/*/; do
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
  fi
  if [ -s "$aar/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# assets: the app's own plus the Lato fonts it loads, copied from Debian's fonts-lato
ASSETS=$TARGET/assets
LATO=${LATO_DIR:-/usr/share/fonts/truetype/lato}
rm -rf "$ASSETS" && mkdir -p "$ASSETS/font"
[ -d "$BASEDIR/src/main/assets" ] && cp -r "$BASEDIR/src/main/assets/." "$ASSETS/"
for f in Lato-Regular.ttf Lato-Bold.ttf; do
  [ -f "$LATO/$f" ] || { echo "missing $LATO/$f (apt-get install -y fonts-lato)" >&2; exit 1; }
  cp "$LATO/$f" "$ASSETS/font/$f"
done
asset_args=(-A "$ASSETS")

rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$APK"

# 3. Robolectric build-system API file (read from the test class path)
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$app_pkg
EOF
