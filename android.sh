#!/usr/bin/env bash
# Android glue for the plain-Maven build; maven-antrun-plugin calls it.
#   android.sh classes   AAR_DIR DEST    classes.jar + libs/*.jar of every AAR in AAR_DIR, unzipped into DEST
#   android.sh resources TARGET BASEDIR  aapt over the app's res/ and every AAR's res/ (AARs in TARGET/aar/main):
#        TARGET/generated-sources/aapt/**/R.java  (app package + one R per library package)
#        TARGET/android/resources.ap_             (binary resource APK for Robolectric)
#        TARGET/test-classes/com/android/tools/test_config.properties (read by Robolectric)
#        TARGET/aar-test-classes                  (classes of test-only AARs, TARGET/aar/test)
# Needs the Debian packages aapt, android-framework-res and unzip.
set -euo pipefail

unzip_classes() { # AAR_DIR DEST
  mkdir -p "$2"; local aar tmp j
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    tmp=$(mktemp -d); unzip -qo "$aar" -d "$tmp"
    for j in "$tmp/classes.jar" "$tmp"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
    rm -rf "$tmp"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

pkg_of() { tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p'; }

case "${1:-}" in
classes)
  unzip_classes "$(realpath "$2")" "$(realpath -m "$3")" ;;

resources)
  T=$(realpath -m "$2") B=$(realpath "$3")
  FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
  command -v aapt >/dev/null && [ -f "$FW" ] && command -v unzip >/dev/null ||
    { echo "android.sh: run: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
  GEN=$T/generated-sources/aapt OUT=$T/android LIBS=$T/android/libs
  rm -rf "$GEN" "$OUT"; mkdir -p "$GEN" "$OUT/assets" "$LIBS" "$T/test-classes/com/android/tools"

  # app resources first (they win), then each library that has any
  dirs=("$B/src/main/res"); pkgs=()
  if [ -d "$B/src/main/assets" ]; then cp -r "$B/src/main/assets/." "$OUT/assets/"; fi
  for aar in "$T"/aar/main/*.aar; do
    [ -e "$aar" ] || continue
    d=$LIBS/$(basename "$aar" .aar); mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    if [ -d "$d/assets" ]; then cp -rn "$d/assets/." "$OUT/assets/"; fi
    [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
    dirs+=("$d/res"); pkgs+=("$(pkg_of "$d/AndroidManifest.xml")")
  done
  # Library res/ is written for aapt2; three things aapt v1 refuses are rewritten:
  # - a format on a framework attribute in <declare-styleable> (constraintlayout 2.x:
  #   <attr format="float" name="android:alpha"/> -> 'Attribute "android:alpha" has already
  #   been defined'): aapt2 ignores that format, so drop it;
  # - <id name="x"/> (savedstate 1.1, lifecycle 2.3+: 'Found tag id where item is expected'):
  #   same as <item type="id" name="x"/>;
  # - @id/x used before its @+id/x (material 1.3+ layouts: 'No resource found that matches
  #   the given name'): declare every @+id once more in a values file of lowest priority.
  find "$LIBS" -path '*/res/values*/*.xml' -exec sed -i -E \
    -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' \
    -e 's/<attr (name="android:[^"]*") format="[^"]*"/<attr \1/g' \
    -e 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g' {} +
  mkdir -p "$OUT/ids/values"
  { echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' --include='*.xml' "${dirs[@]}" |
      sort -u | sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'
    echo '</resources>'; } > "$OUT/ids/values/ids.xml"
  res=(); for d in "${dirs[@]}" "$OUT/ids"; do res+=(-S "$d"); done

  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$B/src/main/AndroidManifest.xml" -I "$FW" "${res[@]}" -A "$OUT/assets" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$GEN" -F "$OUT/resources.ap_"
  # aapt's R.java files are mostly Javadoc (26 MB -> 5 MB for 14 packages here): strip it (~4 s less compiling)
  find "$GEN" -name R.java -exec perl -0pi -e 's#/\*\*.*?\*/##gs' {} +
  cp "$B/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"

  # Robolectric 4.18.1 reads exactly these three keys from this class-path resource
  cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$(pkg_of "$B/src/main/AndroidManifest.xml")
EOF
  rm -rf "$T/aar-test-classes"; unzip_classes "$T/aar/test" "$T/aar-test-classes"
  echo "android.sh: R.java for app + ${#pkgs[@]} library packages; $(du -k "$OUT/resources.ap_" | cut -f1) KiB resources.ap_" ;;

*) echo "usage: android.sh classes AAR_DIR DEST | resources TARGET BASEDIR" >&2; exit 2 ;;
esac
