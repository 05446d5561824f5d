#!/usr/bin/env bash
# Prepares Android libraries + resources for a plain-Maven Robolectric build.
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has
# copied every AAR dependency to target/aar-files/<groupId>.<artifactId>-<version>.aar.
#
#   0. unzips each AAR into target/aars/<name>/ (only classes.jar, libs/, res/, assets/, manifest);
#   1. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes, so the
#      library classes are on javac's and surefire's class path;
#   2. runs Debian's aapt (v1) once over the app's res + every AAR's res:
#        -> R.java for the app package and for every library package (--extra-packages)
#        -> target/resources.ap_ (binary resources.arsc + compiled manifest + assets)
#   3. writes target/test-classes/com/android/tools/test_config.properties, which
#      Robolectric reads to find the manifest, the resource apk and the assets.
#
# usage: android-res.sh <basedir> <builddir>
set -euo pipefail

BASE=$(cd "$1" && pwd)
OUT=$(mkdir -p "$2" && cd "$2" && pwd)
AAR_FILES="$OUT/aar-files"
AARS="$OUT/aars"
CLASSES="$OUT/classes"
GEN="$OUT/generated-sources/aapt"
ASSETS="$OUT/merged-assets"
APK="$OUT/resources.ap_"
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APP_RES="$BASE/src/main/res"
FRAMEWORK_RES="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"
APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)

command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
command -v sqlite3 >/dev/null || { echo "android-res.sh: sqlite3 not found (apt-get install sqlite3)" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-res.sh: unzip not found (apt-get install unzip)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

# up to date? (nothing newer than the last run's stamp, and its outputs still exist)
STAMP="$OUT/android-res.stamp"
if [ -f "$STAMP" ] && [ -f "$APK" ] && [ -f "$OUT/test-classes/com/android/tools/test_config.properties" ] \
   && [ -f "$CLASSES/androidx/fragment/app/FragmentTabHost.class" ] \
   && [ -z "$(find "$BASE/pom.xml" "$MANIFEST" "$APP_RES" "$BASE/src/main/assets" "$BASE/src/main/sql" "$AAR_FILES" "$0" -newer "$STAMP" -print -quit 2>/dev/null)" ]; then
  echo "android-res.sh: up to date"; exit 0
fi

mkdir -p "$CLASSES" "$GEN" "$ASSETS"
rm -rf "$GEN"/* "$ASSETS"/*

# 0. unzip AARs (again only if the .aar is newer than its unpacked dir)
mkdir -p "$AARS"
shopt -s nullglob
for f in "$AAR_FILES"/*.aar; do
  d="$AARS/$(basename "$f" .aar)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
    # resources for API >= 30 reference framework resources that API-29 framework-res.apk lacks
    rm -rf "$d"/res/*-v3[0-9] "$d"/res/*-v[4-9][0-9]
    # aapt v1 can't read a few aapt2-era constructs in AAR values: rewrite them
    for x in "$d"/res/values*/*.xml; do
      sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr [^>]*name="android:/ s# format="[^"]*"##' \
        "$x"
    done
    # aapt v1 rejects forward references to ids declared later in the same file (@id/x before @+id/x)
    for x in "$d"/res/*/*.xml; do
      case "$x" in */res/values*) continue;; esac
      sed -i 's#"@id/#"@+id/#g' "$x"
    done
    touch "$d"
  fi
done

res_args=()
packages=()
for aar in "$AARS"/*/; do
  aar=${aar%/}
  # 1. library classes -> target/classes (never module-info / multi-release / signatures)
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$CLASSES" -x 'module-info.class' 'META-INF/versions/*' \
      'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 2>/dev/null || true
  done
  # assets of libraries
  if [ -d "$aar/assets" ]; then cp -r "$aar/assets/." "$ASSETS/"; fi
  # 2. resources + package name of libraries that have resources
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    res_args+=(-S "$aar/res")
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && packages+=("$pkg")
  fi
done
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$ASSETS/"; fi
# the message database asset is built from its SQL source
sqlite3 "$ASSETS/quitsmoking3.sqlite" < "$BASE/src/main/sql/quitsmoking3.sql"

packages+=(com.codesgood.views)  # CCMCLocalNotification uses its R.drawable.ic_launcher; the library is not served
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

# app res first = highest priority; library res are overlays (--auto-add-overlay)
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  -S "$APP_RES" "${res_args[@]}" \
  -A "$ASSETS" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  -F "$APK" \
  ${extra:+--extra-packages "$extra"}

# 3. Robolectric's "AGP-style" config (read from the test class path)
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_merged_assets=$ASSETS
android_custom_package=$APP_PACKAGE
EOF
echo "android-res.sh: aapt ok, R for $APP_PACKAGE + $(printf '%s\n' "${packages[@]}" | sort -u | wc -l) library packages"
touch "$STAMP"
