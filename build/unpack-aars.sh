#!/usr/bin/env bash
# Maven puts no AAR on a class path. For each AAR in $1: its classes.jar goes into the class
# output $2, and its R class into $3, written from its R.txt. An app build numbers the libraries'
# resources; here each type and name gets one id in package 0x7e, apart from the app's 0x7f, so
# that the libraries' view tag keys are valid ids.
set -e
mkdir -p "$2"
for a in "$1"/*.aar; do
  d="${a%.aar}"
  mkdir -p "$d"
  (cd "$d" && jar xf "$a" classes.jar R.txt AndroidManifest.xml 2>/dev/null || true)
  [ -f "$d/classes.jar" ] && (cd "$2" && jar xf "$d/classes.jar")
done
rm -rf "$2/META-INF"
cat "$1"/*/R.txt 2>/dev/null | awk '$1 == "int" && $2 != "styleable" { print $2, $3 }' | sort -u |
  awk '$1 != t { t = $1; ti++; n = 0 } { printf "%s %s 0x7e%02x%04x\n", $1, $2, ti, n++ }' > "$1/ids.txt"
for d in "$1"/*/; do
  [ -s "$d/R.txt" ] || continue
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  mkdir -p "$3/${p//.//}"
  sort -s -k2,2 "$d/R.txt" | awk -v p="$p" '
    BEGIN { print "package " p "; public final class R {" }
    FNR == NR { id[$1 " " $2] = $3; next }
    $2 != t { if (t != "") print "}"; t = $2; print "public static final class " t " {" }
    { ty = $1; n = $3; k = $2 " " $3; $1 = $2 = $3 = ""; v = substr($0, 4)
      if (ty == "int[]") v = "new int[] " v; else if (k in id) v = id[k]
      print "public static " ty " " n " = " v ";" }
    END { if (t != "") print "}"; print "}" }' "$1/ids.txt" - > "$3/${p//.//}/R.java"
done
