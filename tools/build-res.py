#!/usr/bin/env python3
"""Build step run by Maven (exec plugin) after the AARs are copied into target/aars.

- unpacks each AAR (copied as target/aars/NAME/classes.jar) in place, leaving its own classes.jar there,

- rewrites the AARs' resources into a form that Debian's aapt (Android 10) reads,
- runs aapt over src/main/res and every AAR's res: R.java for this app and each AAR package,
  and the resource package target/resources.ap_ that Robolectric loads,
- writes com/android/tools/test_config.properties for Robolectric.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

target = os.path.abspath(sys.argv[1])
root = os.path.dirname(target)
aars = os.path.join(target, "aars")
res_out = os.path.join(target, "aar-res")
gen = os.path.join(target, "generated-sources", "r")
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
framework = "/usr/share/android-framework-res/framework-res.apk"

ID_TAG = re.compile(r"<id\s+name=\"([^\"]+)\"\s*(/>|>\s*</id>)")
STYLEABLE = re.compile(r"(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", re.S)
ATTR = re.compile(r"<attr\b([^>]*?)(/>|>.*?</attr>)", re.S)
NAME = re.compile(r"\bname=\"([^\"]+)\"")


def fix_styleable(match):
    seen = set()

    def attr(m):
        name = NAME.search(m.group(1)).group(1)
        if name in seen:
            return ""
        seen.add(name)
        text = m.group(0)
        if name.startswith("android:"):
            text = re.sub(r"\s+format=\"[^\"]*\"", "", text, count=1)
        return text

    return match.group(1) + ATTR.sub(attr, match.group(2)) + match.group(3)


def rewrite(src, dst):
    for dirpath, _, files in os.walk(src):
        rel = os.path.relpath(dirpath, src)
        os.makedirs(os.path.join(dst, rel), exist_ok=True)
        for name in files:
            path = os.path.join(dirpath, name)
            out = os.path.join(dst, rel, name)
            if not name.endswith(".xml"):
                shutil.copyfile(path, out)
                continue
            with open(path, encoding="utf-8") as f:
                text = f.read()
            folder = os.path.basename(dirpath)
            if folder.startswith("values"):
                text = ID_TAG.sub(r'<item type="id" name="\1"/>', text)
                text = STYLEABLE.sub(fix_styleable, text)
            elif folder.startswith("layout"):
                text = text.replace('"@id/', '"@+id/')
            with open(out, "w", encoding="utf-8") as f:
                f.write(text)


def package_of(manifest_path):
    with open(manifest_path, encoding="utf-8") as f:
        return re.search(r"package=\"([^\"]+)\"", f.read()).group(1)


def unpack(folder):
    jar = os.path.join(folder, "classes.jar")
    with zipfile.ZipFile(jar) as z:
        if "AndroidManifest.xml" not in z.namelist():
            return
    aar = folder + ".aar"
    os.replace(jar, aar)
    with zipfile.ZipFile(aar) as z:
        z.extractall(folder)
    if not os.path.exists(jar):
        zipfile.ZipFile(jar, "w").close()


def main():
    shutil.rmtree(res_out, ignore_errors=True)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    res_dirs, packages = [], []
    for name in sorted(os.listdir(aars)):
        aar = os.path.join(aars, name)
        if not os.path.isdir(aar):
            continue
        unpack(aar)
        res = os.path.join(aar, "res")
        if os.path.isdir(res) and os.listdir(res):
            out = os.path.join(res_out, name)
            rewrite(res, out)
            res_dirs.append(out)
            packages.append(package_of(os.path.join(aar, "AndroidManifest.xml")))
    # packages whose R the app's own code imports
    packages += ["app.iaa", "app.common.iaa"]

    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen, "-M", manifest,
           "-S", os.path.join(root, "src", "main", "res")]
    for d in res_dirs:
        cmd += ["-S", d]
    assets = os.path.join(root, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", framework, "--extra-packages", ":".join(sorted(set(packages))), "-F", apk]
    subprocess.run(cmd, check=True)

    conf = os.path.join(target, "res-config", "com", "android", "tools")
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={apk}\n")
        f.write(f"android_merged_manifest={manifest}\n")
        f.write("android_custom_package=app.member.center.jp\n")


main()
