#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar and makes R with aapt (run by the pom).
set -e
rm -rf target/aar-x target/r && mkdir -p target/aar-x target/r target/classes
res=() pkgs=()
for aar in target/aar/*.aar; do
  name=$(basename "$aar" .aar) dir=target/aar-x/$name
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d target/classes
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J target/r \
  -F target/resources.ap_ --custom-package "$1" --extra-packages "$extra"
