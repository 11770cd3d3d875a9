#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# merges their classes into one jar for the class path, makes R for the app and every library package
# with Debian's aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "aapt.sh: $framework is missing (apt-get install android-framework-res)" >&2; exit 1; }
command -v aapt >/dev/null || { echo "aapt.sh: aapt is missing (apt-get install aapt)" >&2; exit 1; }

mkdir -p "$aar/x" "$aar/lib" "$target/generated-sources/r"
res_args=() packages=()
for f in "$aar"/files/*.aar; do
  name=$(basename "$f" .aar)
  dir=$aar/x/$name
  if [ ! -f "$dir/.done" ] || [ "$f" -nt "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && unzip -qo "$f") && touch "$dir/.done"
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# One jar of every AAR's classes (and the jars an AAR carries in libs/).
jar=$aar/lib/aar-classes.jar
if [ ! -f "$jar" ] || [ -n "$(find "$aar/x" -name .done -newer "$jar")" ]; then
  rm -rf "$aar/classes" && mkdir -p "$aar/classes"
  for dir in "$aar"/x/*; do
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$aar/classes" && unzip -qo "$j" -x "META-INF/*" 2>/dev/null || true)
    done
  done
  rm -f "$jar" && (cd "$aar/classes" && jar cf "$jar" .)
fi

# Assets: the app's own, plus the stand-ins' (the ffmpeg binary) for runs and tests.
rm -rf "$target/assets" && mkdir -p "$target/assets"
for a in "$base/src/main/assets" "$base/stubs/assets"; do
  [ -d "$a" ] && cp -a "$a/." "$target/assets/"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$target/assets" -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"

cfg=$target/generated-test-resources/robolectric/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<CFG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=selmedor.fullscreen.videostatus.video_maker.status_saver
CFG
