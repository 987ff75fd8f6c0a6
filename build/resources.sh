#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes, their
# resources are made readable for Debian's aapt (v1), and aapt builds the resource table
# (target/resources.ap_) and the libraries' R classes. The app's own R stays the committed
# src/main/java/com/jalvelin/app/R.java: public.xml pins every resource it names to its id.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r" "$T/res"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-config/com/android/tools"
cp -r src/main/res "$T/res"

resdirs=()
for aar in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/*'
  done
  [ -d "$d/res" ] && resdirs+=(-S "$d/res")
done

# Rewrites that aapt v1 needs in the libraries' resources.
find "$T/aar" -path '*/res/*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
  s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/"\@id\//"\@+id\//g;
  s/<attr name="android:lStar"\s*\/>/<attr format="float" name="android_lStar"\/>/g;
  s{(<declare-styleable\b.*?</declare-styleable>)}{ my $b = $1; $b =~ s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g; $b =~ s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g; $b }gse;
'

# public.xml: the committed R's id for every resource that src/main/res defines.
perl -e '
  my %def;
  for my $f (glob("src/main/res/*/*")) {
    my ($dir, $file) = $f =~ m{res/([^/]+)/([^/]+)$};
    my $type = (split /-/, $dir)[0];
    if ($type ne "values") { (my $n = $file) =~ s/\..*//; $def{"$type/$n"} = $n; next }
    open my $h, "<", $f or die; local $/; my $x = <$h>;
    while ($x =~ /<(string|color|dimen|style|array|string-array|integer-array|item)\b([^>]*)>/g) {
      my ($tag, $attrs) = ($1, $2);
      my ($n) = $attrs =~ /name="([^"]+)"/ or next;
      my $t = $tag eq "item" ? (($attrs =~ /type="([^"]+)"/)[0] // next) : $tag =~ /array/ ? "array" : $tag;
      (my $u = $n) =~ s/\./_/g;
      $def{"$t/$u"} = $n;
    }
  }
  open my $r, "<", "src/main/java/com/jalvelin/app/R.java" or die;
  my $type; print qq{<?xml version="1.0" encoding="utf-8"?>\n<resources>\n};
  while (<$r>) {
    $type = $1 if /class (\w+) \{/;
    next unless /public static int (\w+)=(0x[0-9a-f]+);/;
    my $name = $def{"$type/$1"} or next;
    print qq{  <public type="$type" name="$name" id="$2"/>\n};
  }
  print "</resources>\n";
' > "$T/res/values/public.xml"

packages=androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.activity:androidx.fragment:androidx.savedstate:androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.swiperefreshlayout:androidx.cardview:androidx.drawerlayout:androidx.coordinatorlayout:androidx.transition:androidx.viewpager2:androidx.vectordrawable:androidx.customview.poolingcontainer:androidx.emoji2.viewsintegration:androidx.constraintlayout.widget:androidx.biometric:androidx.startup:com.google.android.material:com.google.android.gms.common:com.romainpiel.shimmer

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S "$T/res" "${resdirs[@]}" -I "$FRAMEWORK" \
  -F "$T/resources.ap_" -J "$T/generated-sources/r" --extra-packages "$packages"
rm -f "$T/generated-sources/r/com/jalvelin/app/R.java"

cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.jalvelin.app
PROPS
