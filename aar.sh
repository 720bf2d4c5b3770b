#!/usr/bin/env bash
# Run by the build (pom.xml) after copy-dependencies: unpacks each AAR in target/aar, puts its
# classes on the class path (Robolectric's test-only ones on the test class path), then has aapt
# make the R classes and the resource apk from the app's res/ and the libraries' res/.
set -euo pipefail
cd "$(dirname "$0")/target"
res=() pkgs=()
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -q "$aar" -d "$dir"
  case $aar in
    */androidx.test.*) out=test-classes ;;
    *) out=classes ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d $out; fi
  done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  # androidx core and coordinatorlayout repeat their support twins' attributes, which aapt refuses.
  case $aar in
    */androidx.core.core-*|*/androidx.coordinatorlayout.*) ;;
    *) if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi ;;
  esac
done
rm -rf classes/META-INF test-classes/META-INF
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F resources.ap_
