#!/bin/bash
# Android part of the Maven build (called by the pom in generate-sources):
# unpacks the classes of each AAR that Maven copied to <build dir>/aar (aar-test for test-only AARs),
# compiles src/main/res with the AARs' res/ through Debian's aapt into the R classes and the
# resource APK, and writes the test_config.properties that Robolectric's binary resource mode reads.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=${2:-$PWD/target}
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar-x" src/main/assets
unpack() { # aar dir, classes dir
  local aar=$1 out=$2 x="$T/aar-x/$(basename "$1" .aar)"
  if [ ! -d "$x" ]; then mkdir -p "$x"; (cd "$x" && jar xf "$aar"); fi
  if [ -f "$x/classes.jar" ]; then (cd "$out" && jar xf "$x/classes.jar" && rm -rf META-INF); fi
}
RES=() PKGS=()
for aar in "$T"/aar/*.aar; do
  unpack "$aar" "$T/classes"
  x="$T/aar-x/$(basename "$aar" .aar)"
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    RES+=(-S "$x/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$T"/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$T/aar/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES[@]}" -A src/main/assets -I "$FRAMEWORK" -F "$T/resources.ap_" \
  ${EXTRA:+--extra-packages "$EXTRA"}
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=Evsavan.sony
PROPS
