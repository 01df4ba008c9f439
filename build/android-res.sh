#!/usr/bin/env bash
# Called by Maven (antrun, generate-sources) after maven-dependency-plugin copied the AARs to target/aar/{main,test}.
#   $1 = ${project.basedir}   $2 = app package   $3 = extra R packages, colon separated
# 1. unzips each AAR (patching its res for aapt 1) and puts its classes.jar (+ libs/*.jar) on the classpath:
#      compile/runtime-scope AARs -> target/classes, test-scope AARs -> target/test-classes
# 2. runs Debian aapt (v1) once: R.java for app + extra packages + every AAR package (same ids),
#    plus a resources apk for Robolectric's binary resource mode
# 3. writes com/android/tools/test_config.properties onto the test classpath
set -euo pipefail
B=$(cd "$1" && pwd); APP_PKG=$2; EXTRA=${3:-}
T=$B/target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/robolectric"

extract() { # $1 = dir of copied .aar files, $2 = destination classes dir
  local a d j
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d="${a%.aar}/"
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
    # AAPT2-era AAR resources that aapt 1 rejects:
    #  <id name="x"/>                              -> <item type="id" name="x"/>
    #  <attr format="float" name="android:alpha"/> -> <attr name="android:alpha"/>  ("already been defined")
    if [ -d "${d}res" ]; then
      find "${d}res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:([^"]+)"#<attr name="android:\1"#g' \
        -e 's#<attr name="android:([^"]+)" format="[^"]*"#<attr name="android:\1"#g' {} +
      #  forward references to ids (aapt2 allows, aapt 1 does not): "@id/x" -> "@+id/x" outside values*
      find "${d}res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  done
  for d in "$1"/*/; do
    [ -d "$d" ] || continue
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && (cd "$2" && jar xf "$j")
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
extract "$T/aar/main" "$T/classes"
extract "$T/aar/test" "$T/test-classes"

S_ARGS=(-S "$B/src/main/res")
PKGS=()
IFS=':' read -r -a PKGS <<< "$EXTRA"
for d in "$T"/aar/main/*/; do
  [ -d "${d}res" ] && S_ARGS+=(-S "${d}res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
EXTRA_PKGS=$(printf '%s\n' "${PKGS[@]}" | grep -v "^$APP_PKG\$" | grep -v '^$' | sort -u | paste -sd: -)

set -x
A_ARGS=(); [ -d "$B/src/main/assets" ] && A_ARGS=(-A "$B/src/main/assets")
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors "${A_ARGS[@]}" \
  -M "$B/src/main/AndroidManifest.xml" \
  -I "$FW" \
  "${S_ARGS[@]}" \
  -J "$T/generated-sources/r" \
  --custom-package "$APP_PKG" \
  --extra-packages "$EXTRA_PKGS" \
  -F "$T/robolectric/resources.ap_"
set +x

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/robolectric/resources.ap_
android_custom_package=$APP_PKG
PROPS
