#!/usr/bin/env bash
# Prepares what Maven can't: unpacks the Android libraries (AARs) listed in libs/pom.xml into
# one jar of classes, and compiles the resources with Debian's aapt into R.java files and the
# resource APK that Robolectric reads. Run it before mvn; ANDROID_BUILD sets the output folder.
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=${ANDROID_BUILD:-build/android}
mkdir -p "$OUT" && OUT=$(cd "$OUT" && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MVN_OPTS=${MVN_OPTS:-}

if [ ! -f "$OUT/libs/android-libs.jar" ]; then
	rm -rf "$OUT/libs"
	mkdir -p "$OUT/libs/aars" "$OUT/libs/classes" "$OUT/libs/res"
	mvn -q $MVN_OPTS -f libs/pom.xml dependency:copy-dependencies -DoutputDirectory="$OUT/libs/aars"
	for f in "$OUT"/libs/aars/*; do
		name=$(basename "${f%.*}")
		case "$f" in
		*.jar) unzip -qo "$f" -x 'META-INF/*' -d "$OUT/libs/classes" ;;
		*.aar)
			tmp="$OUT/libs/tmp/$name"
			mkdir -p "$tmp"
			unzip -qo "$f" -d "$tmp"
			[ -f "$tmp/classes.jar" ] && unzip -qo "$tmp/classes.jar" -x 'META-INF/*' -d "$OUT/libs/classes"
			if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
				cp -r "$tmp/res" "$OUT/libs/res/$name"
				sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1 > "$OUT/libs/res/$name.package"
			fi ;;
		esac
	done
	rm -rf "$OUT/libs/tmp"
	(cd "$OUT/libs/classes" && jar cf ../android-libs.jar .)
fi

# The app's resources first, the libraries' as overlays; one R.java for each package.
rm -rf "$OUT/gen" "$OUT/test-config"
mkdir -p "$OUT/gen" "$OUT/test-config/com/android/tools"
RES=(-S src/main/res)
PACKAGES=(com.fensalix.anniversary.photo.to.video.maker)
for d in "$OUT"/libs/res/*/; do
	name=$(basename "$d")
	RES+=(-S "$d")
	PACKAGES+=("$(cat "$OUT/libs/res/$name.package")")
done
for pkg in "${PACKAGES[@]}"; do
	aapt package -f -m --auto-add-overlay --custom-package "$pkg" -J "$OUT/gen" \
		-M src/main/AndroidManifest.xml "${RES[@]}" -A src/main/assets -I "$FRAMEWORK" \
		-F "$OUT/app.apk"
done

top=$(pwd)
cat > "$OUT/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$OUT" && pwd)/app.apk
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.fensalix.anniversary.photo.to.video.maker
PROPS
