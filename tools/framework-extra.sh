#!/usr/bin/env bash
# framework-extra.sh <android-all.jar> <out>: Debian's framework-res.apk is API 29; this makes a second
# "android" package apk holding the attr/color/dimen/id/string/integer/bool of android-all's android.R
# that API 29 lacks, at their public ids (e.g. android:lStar), for aapt's -I.
set -euo pipefail
AA=$1; O=$2; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$O"; mkdir -p "$O/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$O/AndroidManifest.xml"
aapt dump resources "$FW" 2>/dev/null | sed -nE 's/^ +spec resource 0x[0-9a-f]+ android:([a-z]+)\/([A-Za-z0-9_.]+):.*/\1 \2/p' > "$O/have.txt"
for t in attr color dimen id string integer bool; do
  javap -constants -cp "$AA" "android.R\$$t" | sed -nE "s/.*static final int ([A-Za-z0-9_]+) = ([0-9]+);/$t \1 \2/p"
done > "$O/all.txt"
awk 'BEGIN{print "<resources>"; v["color"]="#0000"; v["dimen"]="0dp"; v["integer"]="0"; v["bool"]="false"}
  NR==FNR{h[$1" "$2]; next}
  !(($1" "$2) in h){ d=($1=="attr") ? "<attr name=\""$2"\"/>" : "<item type=\""$1"\" name=\""$2"\">"v[$1]"</item>"
    printf "%s<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", d, $1, $2, $3 }
  END{print "</resources>"}' "$O/have.txt" "$O/all.txt" > "$O/res/values/x.xml"
aapt package -f -x -M "$O/AndroidManifest.xml" -S "$O/res" -F "$O/framework-extra.apk" >/dev/null 2>&1
