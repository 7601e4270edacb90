#!/usr/bin/env bash
# Android's part of the build, called by the pom (maven-antrun-plugin, generate-sources):
# unpacks the AARs onto the class paths, merges the manifests, links the resources with Debian's aapt 1
# against API 29 and writes R (the app's, one per AAR package, and net.syronix.channels.R) plus the
# config that Robolectric reads. Works on copies under target/, never on the sources.
# Environment: APP_PACKAGE, MAIN_AARS, TEST_AARS (space separated), MERGER_CLASSPATH.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/res" "$T/aapt" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/res" "$T/aapt" "$T/generated-sources/aapt" "$T/classes" "$T/test-classes/com/android/tools"

unpack() { # aar, class output dir
  local name dir
  name=$(basename "$1" .aar)
  dir=$T/aar/$name
  unzip -qo "$1" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' -d "$2"
  done
  echo "$dir"
}

libs=() res_args=() manifests=()
for aar in $MAIN_AARS; do libs+=("$(unpack "$aar" "$T/classes")"); done
for aar in $TEST_AARS; do unpack "$aar" "$T/test-classes" > /dev/null; done

# Resource copies with the mends aapt 1 needs.
cp -r src/main/res "$T/res/app"
if [ -d "$T/res/app/navigation" ]; then
  mkdir -p "$T/res/app/xml" && cp "$T/res/app/navigation/"* "$T/res/app/xml/" && rm -r "$T/res/app/navigation"
fi
res_args+=(-S "$T/res/app")
for dir in "${libs[@]}"; do
  manifests+=("$dir/AndroidManifest.xml")
  [ -d "$dir/res" ] || continue
  cp -r "$dir/res" "$T/res/$(basename "$dir")"
  res_args+=(-S "$T/res/$(basename "$dir")")
done
find "$T/res" -maxdepth 2 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
find "$T/res" -name '*.xml' -print0 | xargs -0 perl -0pi -e '
  s/<id name=/<item type="id" name=/g;
  s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g;
  s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g;
  s/<dimen( name="[^"]*")>([0-9.]+%)<\/dimen>/<item type="dimen"$1>$2<\/item>/g;
  s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;
  s/"\@id\//"\@+id\//g;
  s/\@navigation\//\@xml\//g;
  s/<string( name="[^"]*")>((?:(?!<\/string>).)*%[sd](?:(?!<\/string>).)*%[sd](?:(?!<\/string>).)*)<\/string>/<string$1 formatted="false">$2<\/string>/gs;
'
# the last rule above only fits strings without positional arguments
find "$T/res" -name '*.xml' -print0 | xargs -0 perl -0pi -e 's/<string( name="[^"]*") formatted="false">((?:(?!<\/string>).)*%[0-9]\$(?:(?!<\/string>).)*)<\/string>/<string$1>$2<\/string>/gs'

java -cp "$MERGER_CLASSPATH" com.android.manifmerger.Merger --main src/main/AndroidManifest.xml \
  --libs "$(IFS=:; echo "${manifests[*]}")" --placeholder "applicationId=$APP_PACKAGE" \
  --out "$T/aapt/AndroidManifest.xml" > "$T/aapt/merger.log" 2>&1 || { cat "$T/aapt/merger.log"; exit 1; }

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --custom-package "$APP_PACKAGE" -M "$T/aapt/AndroidManifest.xml" \
  -I "$FRAMEWORK" "${res_args[@]}" "${assets[@]}" -J "$T/generated-sources/aapt" -F "$T/aapt/resources.ap_"

# App R: inner classes open for the library R classes; R.navigation mirrors R.xml.
R=$T/generated-sources/aapt/${APP_PACKAGE//.//}/R.java
perl -0pi -e 's/public static final class (\w+) \{/public static class $1 {/g' "$R"
if grep -q 'public static class xml {' "$R"; then
  perl -0pi -e 's/(\n\}\s*)$/\n    public static class navigation extends xml {}$1/' "$R"
fi
classes=$(grep -o 'public static class [a-z]\w*' "$R" | awk '{print $4}')
write_r() { # package
  local file=$T/generated-sources/aapt/${1//.//}/R.java
  [ -f "$file" ] && return
  mkdir -p "$(dirname "$file")"
  { echo "package $1;"; echo "public final class R {"
    for c in $classes; do echo "  public static class $c extends $APP_PACKAGE.R.$c {}"; done
    echo "}"; } > "$file"
}
for dir in "${libs[@]}"; do
  write_r "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
write_r net.syronix.channels

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$T/aapt/AndroidManifest.xml
android_resource_apk=$T/aapt/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
