#!/bin/bash
# Android steps of the Maven build (run by antrun at generate-sources): copies the sources that are built
# (src/main/java less build/not-built.txt), unpacks the AARs, compiles the resources with aapt into R classes
# and the resource package that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/src $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-aar-classes $T/test-classes/com/android/tools $T/generated-sources/r
cp -r src/main/java $T/src
(cd $T/src && grep -v '^#' ../../build/not-built.txt | xargs -r rm -f)
unpack() { # aar folder, classes folder
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$T/aar/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
    unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
    unzip -qo "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' || true; done
  done
}
unpack $T/aars $T/classes
unpack $T/test-aars $T/test-aar-classes
# aapt 1 reads AAR resources written for aapt2 after three rewrites.
RES=(); PKGS=com.app.base:com.lxj.xpopup
for d in $T/aar/*/; do
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  RES+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then PKGS="$PKGS:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S src/main/res "${RES[@]}" \
  -A src/main/assets --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/generated-sources/r -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.branetra.wlt
EOP
