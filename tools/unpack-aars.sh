#!/usr/bin/env bash
# Run by the build in target/, after Maven has copied the AARs to target/aar. Maven puts no AAR on
# a class path: each AAR's classes go into classes/ (androidx.test's into test-classes/), and its
# res/ goes through Debian's aapt with the app's, which writes R for the app and for each library
# package, and the resource apk that Robolectric reads.
set -e
app=$1
mkdir -p classes test-classes/com/android/tools generated-sources/r tmp
res=() packages=()
for aar in aar/*.aar; do
  dir=aar/$(basename "$aar" .aar)
  rm -rf "$dir"
  unzip -q "$aar" -d "$dir"
  out=classes
  case $aar in
    *androidx.test*) out=test-classes ;;
    *) [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
       packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")") ;;
  esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ ! -f "$jar" ] || unzip -qo "$jar" -d "$out" -x 'META-INF/*'
  done
done
aapt package -f -m --auto-add-overlay -M "$app/src/main/AndroidManifest.xml" -S "$app/src/main/res" \
  "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F app.apk
echo "android_resource_apk=$PWD/app.apk" > test-classes/com/android/tools/test_config.properties
