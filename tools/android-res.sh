#!/bin/bash
# Called by Maven (generate-sources). Args: <basedir> <build dir>. Needs: apt-get install aapt android-framework-res
# 1) unpack AARs copied by maven-dependency-plugin to target/aar/{compile,test}; their classes.jar (+libs/*.jar)
#    are extracted into target/classes resp. target/test-classes, so javac/surefire see them with no extra config
# 2) aapt: R.java (app + every library package) + resources apk, app res merged with library res
# 3) com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
B=$1; T=$2
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need aapt + $FW: apt-get install -y aapt android-framework-res" >&2; exit 1; }
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res=(); pkgs=()
for scope in compile test; do
  [ $scope = compile ] && dest=$T/classes || dest=$T/test-classes
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d "$dest"; fi
    done
    if [ $scope = compile ]; then
      if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
      if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
    fi
  done
done
M=$B/src/main/AndroidManifest.xml
extra=$(IFS=:; echo "${pkgs[*]:-}")
assets=(); if [ -d "$B/src/main/assets" ]; then assets=(-A "$B/src/main/assets"); fi
set -x
aapt package -f -m --auto-add-overlay -M "$M" -S "$B/src/main/res" "${res[@]}" "${assets[@]}" \
  ${extra:+--extra-packages "$extra"} -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_"
set +x
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$M" "$T/resources.ap_" "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$M" | head -1)" \
  > "$T/test-classes/com/android/tools/test_config.properties"
