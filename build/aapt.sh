#!/bin/bash
# Usage: aapt.sh <generated-java-dir> <resource-apk>
set -euo pipefail
gen="$1"; apk="$2"
cd "$(dirname "$0")/.."
rm -rf "$gen"; mkdir -p "$gen" "$(dirname "$apk")"
aapt package -f -m \
  -M src/main/AndroidManifest.xml \
  -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" \
  -F "$apk" \
  --extra-packages com.dorrenia.sdk
# aapt also writes Manifest.java (permission constants) when the manifest declares <permission>;
# hand-written Manifest classes live in src/main/java, so drop the generated one.
find "$gen" -name Manifest.java -delete
