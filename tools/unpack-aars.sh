#!/usr/bin/env bash
# unpack-aars.sh <aar-files> <aars> <classes>: unzips each AAR into <aars>/<name>, lays its classes
# out in <classes>, and rewrites the few values forms that Debian's aapt (v1) cannot read.
set -euo pipefail
F=$1; A=$2; C=$3
rm -rf "$A"; mkdir -p "$A" "$C"
for f in "$F"/*.aar; do
  d=$A/$(basename "$f" .aar); unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -q -o "$j" -d "$C" -x 'META-INF/MANIFEST.MF' >/dev/null 2>&1 || [ $? -eq 11 ]; }
  done
done
find "$A" -path '*/res/values*/*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]*)">([-0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
