#!/usr/bin/env bash
# Run by Maven in generate-sources: jetifies the AARs built on the old support library, unpacks every AAR's
# classes onto the class paths, and runs aapt once for com.lorvelor.R, the libraries' R classes and the resource apk.
# usage: android-res.sh BASEDIR BUILDDIR APKNAME NONCONSTANTIDS
set -euo pipefail
base=$1; build=$2; apk=$3; nonconst=${4:-false}
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "android-res.sh: aapt or framework-res.apk missing: apt-get install -y aapt android-framework-res" >&2; exit 1
fi
extract() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2" "${@:3}" 2>/dev/null || true; else (cd "$2" && jar xf "$1" "${@:3}"); fi; }

# 1. jetify
old=()
for f in "$build"/aar/main-files/*; do
  case "$(basename "$f")" in
    *swipelayout*|*slider.library*|*uploadservice*|*android-priority-jobqueue*|*installreferrer*) old+=("$f");;
  esac
done
if [ ${#old[@]} -gt 0 ]; then
  [ -f "$build/jetifier.cp" ] || mvn -q -f "$base/tools/jetifier/pom.xml" dependency:build-classpath -Dmdep.outputFile="$build/jetifier.cp" >&2
  java -cp "$(cat "$build/jetifier.cp")" "$base/tools/jetifier/Jetify.java" "${old[@]}"
fi

# 2. unpack the classes of every AAR (main -> target/classes, test-only -> target/test-classes)
resdirs=(); pkgs=()
for side in main test; do
  [ "$side" = main ] && dest="$build/classes" || dest="$build/test-classes"
  rm -rf "$build/aar/$side"; mkdir -p "$dest"
  for f in "$build"/aar/$side-files/*.aar; do
    [ -e "$f" ] || continue
    d="$build/aar/$side/$(basename "$f" .aar)"; mkdir -p "$d"; extract "$f" "$d"
    [ -f "$d/classes.jar" ] && extract "$d/classes.jar" "$dest"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && extract "$j" "$dest"; done
    if [ "$side" = main ] && [ -s "$d/R.txt" ]; then
      [ -d "$d/res" ] && resdirs+=("$(wc -l < "$d/R.txt") $d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
  rm -rf "$dest/META-INF/MANIFEST.MF"
done

# 3. aapt: the app's res first, then the libraries', largest first
args=(-S "$base/src/main/res")
while read -r _ dir; do args+=(-S "$dir"); done < <(printf '%s\n' "${resdirs[@]}" | sort -rn)
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
[ "$nonconst" = true ] && args+=(--non-constant-id)
rm -rf "$build/generated-sources/r"; mkdir -p "$build/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${args[@]}" \
  -J "$build/generated-sources/r" -F "$build/$apk" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
echo "android-res.sh: ${#resdirs[@]} library res dirs, R for $((${#pkgs[@]} + 1)) packages, apk $build/$apk"
