#!/usr/bin/env bash
# Run by pom.xml (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar/{main,test}, puts their classes on the class path (main AARs into target/classes,
# test AARs into target/test-classes), and has Debian's aapt build R for the app and for each
# library package, and the resource apk that Robolectric loads.
# Usage: resources.sh BASEDIR TARGETDIR
set -eu
base=$1 target=$2
shopt -s nullglob
res=() pkgs=com.google.android.gms.location.places
for kind in main test; do
  out=$target/classes
  [ $kind = test ] && out=$target/test-classes
  for aar in "$target"/aar/$kind/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }
    if [ $kind = main ] && [ -d "$dir/res" ]; then
      res+=(-S "$dir/res")
      pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    fi
  done
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
# The app's res/ comes first: aapt gives the first -S the highest priority.
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" -S "$base/stubs/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -J "$target/generated-sources/r" -F "$target/resources.ap_"
# Robolectric reads the app's manifest and resources from this file on the test class path.
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.rennezo
PROPS
