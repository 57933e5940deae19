#!/usr/bin/env python3
# Unpacks the AARs copied to target/aar, compiles resources with aapt v1 (API 29) into R classes
# and target/resources.ap_, and writes Robolectric's test_config.properties.
import glob, os, re, shutil, subprocess, sys, zipfile

T = os.path.abspath('target')
FW = '/usr/share/android-framework-res/framework-res.apk'
MAN, RES, ASSETS = 'src/main/AndroidManifest.xml', 'src/main/res', 'src/main/assets'
for p in (MAN, RES):
    if not os.path.exists(p):
        sys.exit(f'android-res: missing {p}: the app needs its manifest and resources')
if not shutil.which('aapt') or not os.path.exists(FW):
    sys.exit('android-res: needs aapt and framework-res: apt-get install aapt android-framework-res')

aars = sorted(glob.glob(f'{T}/aar/*.aar'))
libs = []  # (unpacked dir, is_test)
for a in aars:
    d, test = a[:-4], os.path.basename(a).startswith('androidx.test.')
    if not os.path.isdir(d):
        zipfile.ZipFile(a).extractall(d + '.tmp')
        os.rename(d + '.tmp', d)
    libs.append((d, test))
    out = f'{T}/test-classes' if test else f'{T}/classes'
    stamp = f'{out}/.aars'
    done = open(stamp).read().split('\n') if os.path.exists(stamp) else []
    if os.path.basename(d) not in done:
        for j in [f'{d}/classes.jar'] + glob.glob(f'{d}/libs/*.jar'):
            if os.path.exists(j):
                zipfile.ZipFile(j).extractall(out)
        with open(stamp, 'a') as f:
            f.write(os.path.basename(d) + '\n')

# Rewrite a copy of each library's res/ so that aapt v1 links it against API 29.
macros = {}
main_libs = [d for d, t in libs if not t and os.path.isdir(f'{d}/res')]
main_libs.sort(key=lambda d: (not os.path.basename(d).startswith('com.'), d))
for d in main_libs:
    for v in glob.glob(f'{d}/res/values*/*.xml'):
        for n, val in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(v, encoding='utf-8').read()):
            macros[n] = val.strip()

def fix_styleable(m):
    seen, out = set(), []
    for a in re.findall(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', m.group(2), re.S):
        n = re.search(r'name="([^"]+)"', a).group(1)
        if n in seen or n == 'android:lStar':
            continue
        seen.add(n)
        out.append(f'<attr name="{n}"/>' if n.startswith('android:') else a)
    return m.group(1) + '\n'.join(out) + '</declare-styleable>'

def rewrite(text, values):
    text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
    text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
    if values:
        text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
        text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
        text = re.sub(r'<id name="([^"]+)"\s*/>|<id name="([^"]+)">\s*</id>',
                      lambda m: f'<item type="id" name="{m.group(1) or m.group(2)}"/>', text)
        text = re.sub(r'<dimen (name="[^"]+")>([\d.]+%)</dimen>', r'<item \1 type="dimen" format="fraction">\2</item>', text)
        text = re.sub(r'(<declare-styleable\b[^>]*>)(.*?)</declare-styleable>', fix_styleable, text, flags=re.S)
    else:
        text = text.replace('"@id/', '"@+id/')
    return text

stamp = f'{T}/res/.done'
if not os.path.exists(stamp) or os.path.getmtime(stamp) < max(os.path.getmtime(a) for a in aars + [__file__]):
    shutil.rmtree(f'{T}/res', ignore_errors=True)
    for d in main_libs:
        dst = f'{T}/res/{os.path.basename(d)}'
        for sub in os.listdir(f'{d}/res'):
            v = re.search(r'-v(\d+)(-|$)', sub)
            if v and int(v.group(1)) > 29:
                continue
            os.makedirs(f'{dst}/{sub}')
            for f in os.listdir(f'{d}/res/{sub}'):
                src = f'{d}/res/{sub}/{f}'
                if f.endswith('.xml'):
                    text = open(src, encoding='utf-8').read()
                    open(f'{dst}/{sub}/{f}', 'w', encoding='utf-8').write(rewrite(text, sub.startswith('values')))
                else:
                    shutil.copy(src, f'{dst}/{sub}/{f}')
    open(stamp, 'w').close()

# aapt: app res first (wins), then libraries; R for shab.vpn.android, symbols, resource apk.
gen, ap, rtxt = f'{T}/generated-sources/r', f'{T}/resources.ap_', f'{T}/rtxt'
inputs = [MAN, __file__, stamp] + [os.path.join(r, f) for top in (RES, ASSETS) for r, _, fs in os.walk(top) for f in fs]
if not os.path.exists(ap) or os.path.getmtime(ap) < max(os.path.getmtime(p) for p in inputs):
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(rtxt, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--no-crunch', '--auto-add-overlay', '-M', MAN, '-I', FW,
           '-J', gen, '--output-text-symbols', rtxt, '-F', ap + '.tmp', '-S', RES]
    for d in main_libs:
        cmd += ['-S', f'{T}/res/{os.path.basename(d)}']
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    if subprocess.run(cmd).returncode:
        sys.exit('android-res: aapt failed')

    # Each library's R from its R.txt, with the values of the app's merged symbols.
    sym = {}
    for line in open(f'{rtxt}/R.txt'):
        kind, typ, name, val = line.rstrip('\n').split(' ', 3)
        sym[typ, name] = val
    classes = {}
    for d, test in libs:
        if test or not os.path.exists(f'{d}/R.txt'):
            continue
        pkg = re.search(r'package="([^"]+)"', open(f'{d}/AndroidManifest.xml', encoding='utf-8').read()).group(1)
        if pkg == 'shab.vpn.android':
            continue
        for line in open(f'{d}/R.txt'):
            if line.strip():
                kind, typ, name, _ = line.rstrip('\n').split(' ', 3)
                val = sym.get((typ, name), '{}' if kind == 'int[]' else '0')
                classes.setdefault(pkg, {}).setdefault(typ, {})[name] = f'public static final {kind} {name} = {val};'
    for pkg, types in classes.items():
        body = ''.join(f'public static final class {t} {{\n' + '\n'.join(f.values()) + '\n}\n' for t, f in types.items())
        os.makedirs(f'{gen}/{pkg.replace(".", "/")}', exist_ok=True)
        open(f'{gen}/{pkg.replace(".", "/")}/R.java', 'w').write(f'package {pkg};\npublic final class R {{\n{body}}}\n')
    os.replace(ap + '.tmp', ap)

cfg = f'{T}/test-classes/com/android/tools'
os.makedirs(cfg, exist_ok=True)
open(f'{cfg}/test_config.properties', 'w').write(
    f'android_merged_manifest={os.path.abspath(MAN)}\nandroid_resource_apk={ap}\nandroid_custom_package=shab.vpn.android\n')
