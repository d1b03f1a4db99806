# Makes the book host's small solid-colour PNG files (covers, page images, movie thumbnails,
# estimate images). Run from this folder: python3 make_png.py
import os, struct, zlib

def png(path, w, h, rgb):
    def chunk(kind, data):
        c = kind + data
        return struct.pack(">I", len(data)) + c + struct.pack(">I", zlib.crc32(c) & 0xffffffff)
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))
    data = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))
    os.makedirs(os.path.dirname(path) or ".", exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)

colours = {"B001": (200, 60, 60), "B002": (230, 150, 40), "B003": (60, 140, 200), "B004": (60, 170, 90),
           "B005": (40, 80, 160), "B014": (110, 170, 60), "B015": (70, 120, 140), "B016": (190, 110, 60), "B017": (150, 150, 60),
           "B018": (170, 60, 110), "B019": (40, 40, 90), "S001": (90, 90, 90), "S002": (140, 60, 160)}
for code, rgb in colours.items():
    png("covers/%s.png" % code, 60, 80, rgb)
    for n in (1, 2, 3):
        shade = tuple(min(255, c + 30 * n) for c in rgb)
        png("pages/%s/%d.png" % (code, n), 60, 80, shade)
for idx, rgb in enumerate([(30, 30, 120), (30, 120, 30), (120, 30, 30), (120, 120, 30), (30, 120, 120), (90, 30, 120)], 1):
    png("thumbs/%d.png" % idx, 64, 48, rgb)
png("images/logo.png", 40, 20, (0, 90, 170))
png("images/company_seal.png", 24, 24, (200, 30, 30))
png("images/person_seal.png", 24, 24, (220, 60, 60))
# covers of the EPUB (B006, B020), Office and missing-file books (no page images), and B013 with its pages
for code, rgb in {"B006": (20, 130, 130), "B007": (170, 120, 60), "B012": (120, 120, 120), "B013": (100, 50, 30), "B020": (60, 100, 40)}.items():
    png("covers/%s.png" % code, 60, 80, rgb)
for n in (1, 2, 3):
    png("pages/B013/%d.png" % n, 60, 80, (100 + 30 * n, 50 + 30 * n, 30 + 30 * n))
