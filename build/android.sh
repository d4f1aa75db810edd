#!/usr/bin/env bash
# Android build steps Maven cannot do itself; run by maven-antrun-plugin.
#   android.sh unpack <dir>          unzip every <dir>/*.aar into <dir>/<name>/
#   android.sh aapt <basedir> <out>  R.java for app + extra + library packages, and <out>/resources.ap_
# Needs the Debian packages aapt and android-framework-res, and a JDK (jar) or unzip.
set -euo pipefail

unpack() {
  local dir=$1 aar d
  shopt -s nullglob
  for aar in "$dir"/*.aar; do
    d=${aar%.aar}
    [ "$d/.unpacked" -nt "$aar" ] && continue          # already done (warm build)
    rm -rf "$d" && mkdir -p "$d"
    if command -v unzip >/dev/null; then unzip -q -o "$aar" -d "$d"
    else (cd "$d" && "${JAVA_HOME:+$JAVA_HOME/bin/}jar" xf "$aar"); fi
    touch "$d/.unpacked"
  done
}

run_aapt() {
  local base=$1 out=$2
  local aars=$out/aars gen=$out/generated-sources/r apk=$out/resources.ap_
  local framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
  # second Java package of the app that also needs an R class
  local app_extra=com.mellazo.rwayat.archive
  command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
  [ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

  local res_args=(-S "$base/src/main/res") pkgs=("$app_extra") manifest dir pkg
  for manifest in $(find "$aars" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | sort); do
    dir=$(dirname "$manifest")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    pkg=$(tr '\n' ' ' < "$manifest" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && pkgs+=("$pkg")
  done
  local extra
  extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

  local tmp=$out/aapt-tmp f
  rm -rf "$tmp" && mkdir -p "$tmp" "$gen"
  aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" \
    "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -J "$tmp" \
    --extra-packages "$extra" \
    -F "$apk"
  # update only R.java files that changed, so a warm build has nothing to recompile
  for f in $(cd "$tmp" && find . -name '*.java'); do
    cmp -s "$tmp/$f" "$gen/$f" || { mkdir -p "$(dirname "$gen/$f")"; cp "$tmp/$f" "$gen/$f"; }
  done
  for f in $(cd "$gen" && find . -name '*.java'); do [ -f "$tmp/$f" ] || rm -f "$gen/$f"; done
  rm -rf "$tmp"
}

case "${1:-}" in
  unpack) unpack "$2" ;;
  aapt)   run_aapt "$2" "$3" ;;
  *) echo "usage: $0 unpack <dir> | aapt <basedir> <outdir>" >&2; exit 2 ;;
esac
