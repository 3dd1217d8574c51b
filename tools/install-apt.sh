#!/usr/bin/env bash
# Debian packages the build needs (idempotent; amd64 and arm64 alike).
set -euo pipefail
pkgs="aapt android-framework-res unzip tesseract-ocr"
missing=""
for p in $pkgs; do dpkg -s "$p" >/dev/null 2>&1 || missing="$missing $p"; done
if [ -n "$missing" ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq
  apt-get install -y -qq --no-install-recommends $missing
fi
aapt version >/dev/null
test -f /usr/share/android-framework-res/framework-res.apk
