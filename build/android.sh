#!/usr/bin/env bash
# Puts the AAR libraries' classes on the class path and generates R with Debian's aapt.
# Run by Maven (exec-maven-plugin) in generate-sources, after copy-dependencies put the AARs in target/aars.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=() packages=()
for aar in "$out"/aars/*.aar; do
  dir="$out/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
# Robolectric's own AARs (androidx.test) go on the test class path.
for aar in "$out"/test-aars/*.aar; do
  unzip -p "$aar" classes.jar > "$out/aar/$(basename "$aar" .aar).jar"
  unzip -qo "$out/aar/$(basename "$aar" .aar).jar" -d "$out/test-classes"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/app.ap_" --extra-packages "$extra"
# Robolectric finds the app's resources, manifest and assets through this file.
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$out/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.galvoro.icipe.mobivet
PROPS
# Compile against the public platform: without the hidden members the app's own names clash with.
# They go first on javac's class path (target/classes) and are removed again after compiling (pom).
java -cp "$out/build-tools/asm.jar" build/HideMembers.java "$out/build-tools/android-all.jar" "$out/classes" \
  android.content.Context#getUser android.content.ContextWrapper#getUser
