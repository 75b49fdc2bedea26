#!/usr/bin/env bash
# aapt-r.sh <project-root> <module-target> <aars> <android-all.jar>: makes R.java for the app and for
# each AAR package, and the resource apk and manifest that Robolectric reads.
# The app's ids keep the values of src/main/java/com/dormevo/camera/showme/R$id.java (pinned here).
set -euo pipefail
P=$1; T=$2; A=$3; AA=$4; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/generated-sources/r" "$T/android/res"; mkdir -p "$T/generated-sources/r" "$T/android"
cp -r "$P/src/main/res" "$T/android/res"; mkdir -p "$T/android/res/values"
[ -f "$T/android/extra/framework-extra.apk" ] || bash "$(dirname "$0")/framework-extra.sh" "$AA" "$T/android/extra"
RES=(-S "$T/android/res"); EXTRA=()
for d in "$A"/*/; do
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  [ -d "$d/res" -o -s "$d/R.txt" ] && EXTRA+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2))
done
RID="$P/src/main/java/com/dormevo/camera/showme/R\$id.java"
{ echo '<resources>'
  sed -nE 's/.*public static final int ([A-Za-z0-9_]+) = ([0-9]+);.*/\1 \2/p' "$RID" |
    awk '{ printf "<item type=\"id\" name=\"%s\"/><public type=\"id\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $1, $2 }'
  { grep -rhoE '@\+?id/[A-Za-z0-9_]+' "$P/src/main/res" "$A"/*/res | sed -E 's#@\+?id/##' | sort -u |
    grep -vxFf <(sed -nE 's/.*public static final int ([A-Za-z0-9_]+) = .*/\1/p' "$RID") || true; } |
    sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'; } > "$T/android/res/values/zz-ids.xml"
cp "$P/src/main/AndroidManifest.xml" "$T/android/"
ASSETS=(); [ -d "$P/src/main/assets" ] && ASSETS=(-A "$P/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$T/android/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FW" -I "$T/android/extra/framework-extra.apk" \
  -J "$T/generated-sources/r" -F "$T/android/resources.ap_" --extra-packages "$(IFS=:; echo "${EXTRA[*]}")" \
  2> >(grep -vE 'is beyond type entryCount|entry count inconsistent' >&2)
