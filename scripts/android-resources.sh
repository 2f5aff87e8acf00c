#!/usr/bin/env bash
# Android resources for a plain-Maven build, run by maven-antrun-plugin in generate-sources, after
# maven-dependency-plugin copied the AARs to target/aar-files/{main,test}:
#  0. unpacks each AAR to target/aars/{main,test}/NAME/ and its classes.jar (+ libs/*.jar) into
#     target/classes (main) or target/test-classes (test); rewrites aapt2-only syntax in its res/
#  1. writes target/android/AndroidManifest.xml: the app manifest, with package=, ${applicationId} and
#     <uses-sdk> filled in
#  1b. copies the app's res/ to target/android/app-res and leaves out -v30+ resource folders (app's and AARs')
#  2. runs Debian's aapt (v1) over the app's res/ plus every AAR's res/ (and assets/):
#     - R.java for the app package (all resources) and target/android/R.txt
#     - the binary resource APK target/android/resources.ap_ (resources.arsc, compiled XML, assets)
#     then R.java for every AAR package, holding the symbols of the AAR's R.txt with the app's ids
#  3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
# usage: android-resources.sh BASEDIR BUILD_DIR APP_PACKAGE MIN_SDK TARGET_SDK
# needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail

BASEDIR=$1
TARGET=$2
PKG=$3
MIN_SDK=$4
TARGET_SDK=$5
JAVA_CMD=${JAVA_CMD:-java}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
SCRIPT_DIR=$(cd "$(dirname "$0")" && pwd)

command -v unzip >/dev/null 2>&1 || { echo "unzip not found: apt-get install -y unzip" >&2; exit 1; }
command -v aapt >/dev/null 2>&1 || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }

# --- 0. AARs -------------------------------------------------------------------------------------
for scope in main test; do
  if [ $scope = main ]; then CLASSES=$TARGET/classes; else CLASSES=$TARGET/test-classes; fi
  mkdir -p "$CLASSES/.aar-stamps" "$TARGET/aars/$scope" "$TARGET/aar-files/$scope"
  # drop AARs that are no longer dependencies (their classes stay in $CLASSES until mvn clean)
  for d in "$TARGET/aars/$scope"/*/; do
    [ -d "$d" ] || continue
    n=$(basename "$d")
    [ -f "$TARGET/aar-files/$scope/$n.aar" ] || rm -rf "$d"
  done
  for f in "$TARGET/aar-files/$scope"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar)
    d=$TARGET/aars/$scope/$n
    [ -f "$CLASSES/.aar-stamps/$n" ] && [ -f "$d/.unpacked" ] && continue   # names carry versions: done before
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -q -o "$j" -d "$CLASSES"
    done
    rm -f "$CLASSES/META-INF/MANIFEST.MF"
    if [ -d "$d/res" ]; then
      # aapt v1 knows no <id name="x"/> shorthand (aapt2 syntax, e.g. lifecycle 2.6, savedstate 1.1): make it <item type="id">
      find "$d/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
    fi
    touch "$d/.unpacked" "$CLASSES/.aar-stamps/$n"
  done
done

# --- 1. manifest ---------------------------------------------------------------------------------
OUT=$TARGET/android
GEN=$TARGET/generated-sources/r
rm -rf "$GEN" "$OUT"
mkdir -p "$GEN" "$OUT/assets"

MANIFEST=$OUT/AndroidManifest.xml
cp "$BASEDIR/src/main/AndroidManifest.xml" "$MANIFEST"
if ! grep -q 'package="' "$MANIFEST"; then
  # projects with Gradle's 'namespace' have no package= in the manifest; aapt and Robolectric need it
  sed -i "0,/<manifest/s//<manifest package=\"$PKG\"/" "$MANIFEST"
fi
sed -i "s/\${applicationId}/$PKG/g" "$MANIFEST"             # Gradle's placeholder, e.g. in provider authorities
if ! grep -q '<uses-sdk' "$MANIFEST"; then
  # Gradle injects uses-sdk from build.gradle; Robolectric reads targetSdkVersion from this file
  sed -i "0,/<application/s//<uses-sdk android:minSdkVersion=\"$MIN_SDK\" android:targetSdkVersion=\"$TARGET_SDK\" \/>\n    <application/" "$MANIFEST"
fi

# --- 1b. the app's res/, as aapt v1 can take it ---------------------------------------------------
APP_RES=$OUT/app-res
mkdir -p "$APP_RES"
[ -d "$BASEDIR/src/main/res" ] && cp -r "$BASEDIR/src/main/res"/. "$APP_RES/"
# resources qualified for API 30+ may use attributes that framework-res.apk (API 29) lacks: leave them out
for d in "$APP_RES"/*-v[3-9][0-9] "$TARGET"/aars/*/*/res/*-v[3-9][0-9]; do
  [ -d "$d" ] || continue
  echo "note: leaving out $d (API > 29, cannot be linked against framework-res API 29)" >&2
  rm -rf "$d"
done

# --- 2. aapt -------------------------------------------------------------------------------------
RES_ARGS=()
[ -d "$APP_RES" ] && RES_ARGS+=(-S "$APP_RES")   # first -S wins: the app overrides libraries
LIBS=()                                                                      # "package=path/to/R.txt"
ASSETS=$BASEDIR/src/main/assets
[ -d "$ASSETS" ] || ASSETS=$OUT/assets
ASSET_ARGS=(-A "$ASSETS")
for aar in "$TARGET"/aars/main/*/ "$TARGET"/aars/test/*/; do
  aar=${aar%/}
  [ -f "$aar/AndroidManifest.xml" ] || continue
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    RES_ARGS+=(-S "$aar/res")
  fi
  if [ -d "$aar/assets" ] && [ -n "$(ls -A "$aar/assets")" ]; then
    ASSET_ARGS+=(-A "$aar/assets")
  fi
  # library code reads its own R class, which classes.jar does not hold: make it if R.txt lists symbols
  if [ -s "$aar/R.txt" ]; then
    p=$(tr '\n' ' ' < "$aar/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    if [ -n "$p" ] && [ "$p" != "$PKG" ] && [[ " ${LIBS[*]-} " != *" $p="* ]]; then LIBS+=("$p=$aar/R.txt"); fi
  fi
done

set -x
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" \
  "${ASSET_ARGS[@]}" \
  -J "$GEN" \
  --output-text-symbols "$OUT" \
  --min-sdk-version "$MIN_SDK" --target-sdk-version "$TARGET_SDK" \
  -F "$OUT/resources.ap_"
{ set +x; } 2>/dev/null

# aapt's --extra-packages would copy the app's whole R (thousands of fields) into every library package;
# instead each library gets the symbols its R.txt lists, with the ids aapt gave them (target/android/R.txt)
for entry in "${LIBS[@]}"; do
  p=${entry%%=*}; rtxt=${entry#*=}
  dir=$GEN/$(echo "$p" | tr . /)
  mkdir -p "$dir"
  awk -v pkg="$p" -f "$SCRIPT_DIR/r-from-symbols.awk" "$OUT/R.txt" "$rtxt" > "$dir/R.java"
done

# two old-era files import the app's R under its former package name: the same R, with the same ids
mkdir -p "$GEN/com/midavia/weatherbub"
sed 's/^package com\.midavia\.weatherapps;/package com.midavia.weatherbub;/' "$GEN/com/midavia/weatherapps/R.java" > "$GEN/com/midavia/weatherbub/R.java"

# --- 3. Robolectric's build-system properties ----------------------------------------------------
PROPS_DIR=$TARGET/test-classes/com/android/tools
mkdir -p "$PROPS_DIR"
cat > "$PROPS_DIR/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_merged_assets=$ASSETS
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
EOF
echo "aapt: R for $PKG + ${#LIBS[@]} library packages, $(( ${#RES_ARGS[@]} / 2 )) res dirs -> $OUT/resources.ap_"
