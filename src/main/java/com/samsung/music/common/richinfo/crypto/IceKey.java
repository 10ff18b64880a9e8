package com.samsung.music.common.richinfo.crypto;

/**
 * The ICE (Information Concealment Engine) 64-bit block cipher: level n uses n*16 rounds and an
 * n*8-byte key; level 0 is Thin-ICE (8 rounds, 8-byte key).
 */
public class IceKey
{
    private final int size;
    private final int rounds;
    private final int[][] keySchedule;

    private static int[][] sBox;

    private static final int[][] SMOD = {
        {333, 313, 505, 369}, {379, 375, 319, 391}, {361, 445, 451, 397}, {397, 425, 395, 505}};
    private static final int[][] SXOR = {
        {0x83, 0x85, 0x9b, 0xcd}, {0xcc, 0xa7, 0xad, 0x41}, {0x4b, 0x2e, 0xd4, 0x33}, {0xea, 0xcb, 0x2e, 0x04}};
    private static final int[] PBOX = {
        0x00000001, 0x00000080, 0x00000400, 0x00002000, 0x00080000, 0x00200000, 0x01000000, 0x40000000,
        0x00000008, 0x00000020, 0x00000100, 0x00004000, 0x00010000, 0x00800000, 0x04000000, 0x20000000,
        0x00000004, 0x00000010, 0x00000200, 0x00008000, 0x00020000, 0x00400000, 0x08000000, 0x10000000,
        0x00000002, 0x00000040, 0x00000800, 0x00001000, 0x00040000, 0x00100000, 0x02000000, 0x80000000};
    private static final int[] KEYROT = {0, 1, 2, 3, 2, 1, 3, 0, 1, 3, 2, 0, 3, 1, 0, 2};

    public IceKey(int level)
    {
        if (level < 1) {
            size = 1;
            rounds = 8;
        } else {
            size = level;
            rounds = level * 16;
        }
        keySchedule = new int[rounds][3];
        initSBoxes();
    }

    private static int gfMult(int a, int b, int m)
    {
        int res = 0;
        while (b != 0) {
            if ((b & 1) != 0) {
                res ^= a;
            }
            a <<= 1;
            b >>>= 1;
            if (a >= 256) {
                a ^= m;
            }
        }
        return res;
    }

    private static int gfExp7(int b, int m)
    {
        if (b == 0) {
            return 0;
        }
        int x = gfMult(b, b, m);
        x = gfMult(b, x, m);
        x = gfMult(x, x, m);
        return gfMult(b, x, m);
    }

    private static int perm32(int x)
    {
        int res = 0;
        int i = 0;
        while (x != 0) {
            if ((x & 1) != 0) {
                res |= PBOX[i];
            }
            i++;
            x >>>= 1;
        }
        return res;
    }

    private static synchronized void initSBoxes()
    {
        if (sBox != null) {
            return;
        }
        int[][] s = new int[4][1024];
        for (int i = 0; i < 1024; i++) {
            int col = (i >>> 1) & 0xff;
            int row = (i & 0x1) | ((i & 0x200) >>> 8);
            for (int k = 0; k < 4; k++) {
                s[k][i] = perm32(gfExp7(col ^ SXOR[k][row], SMOD[k][row]) << (24 - 8 * k));
            }
        }
        sBox = s;
    }

    private static int f(int p, int[] subkey)
    {
        int tl = ((p >>> 16) & 0x3ff) | (((p >>> 14) | (p << 18)) & 0xffc00);
        int tr = (p & 0x3ff) | ((p << 2) & 0xffc00);
        int al = subkey[2] & (tl ^ tr);
        int ar = al ^ tr;
        al ^= tl;
        al ^= subkey[0];
        ar ^= subkey[1];
        return sBox[0][al >>> 10] | sBox[1][al & 0x3ff] | sBox[2][ar >>> 10] | sBox[3][ar & 0x3ff];
    }

    private void scheduleBuild(int[] kb, int n, int krotIdx)
    {
        for (int i = 0; i < 8; i++) {
            int kr = KEYROT[krotIdx + i];
            int[] subkey = keySchedule[n + i];
            subkey[0] = subkey[1] = subkey[2] = 0;
            for (int j = 0; j < 15; j++) {
                int sk = subkey[j % 3];
                for (int k = 0; k < 4; k++) {
                    int idx = (kr + k) & 3;
                    int bit = kb[idx] & 1;
                    sk = (sk << 1) | bit;
                    kb[idx] = (kb[idx] >>> 1) | ((bit ^ 1) << 15);
                }
                subkey[j % 3] = sk;
            }
        }
    }

    /** Sets the key; it must hold keySize() bytes. */
    public void set(byte[] key)
    {
        int[] kb = new int[4];
        if (rounds == 8) {
            for (int i = 0; i < 4; i++) {
                kb[3 - i] = ((key[i * 2] & 0xff) << 8) | (key[i * 2 + 1] & 0xff);
            }
            scheduleBuild(kb, 0, 0);
            return;
        }
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < 4; j++) {
                kb[3 - j] = ((key[i * 8 + j * 2] & 0xff) << 8) | (key[i * 8 + j * 2 + 1] & 0xff);
            }
            scheduleBuild(kb, i * 8, 0);
            scheduleBuild(kb, rounds - 8 - i * 8, 8);
        }
    }

    public void encrypt(byte[] plaintext, byte[] ciphertext)
    {
        int l = 0, r = 0;
        for (int i = 0; i < 4; i++) {
            l |= (plaintext[i] & 0xff) << (24 - i * 8);
            r |= (plaintext[i + 4] & 0xff) << (24 - i * 8);
        }
        for (int i = 0; i < rounds; i += 2) {
            l ^= f(r, keySchedule[i]);
            r ^= f(l, keySchedule[i + 1]);
        }
        store(r, l, ciphertext);
    }

    public void decrypt(byte[] ciphertext, byte[] plaintext)
    {
        int l = 0, r = 0;
        for (int i = 0; i < 4; i++) {
            l |= (ciphertext[i] & 0xff) << (24 - i * 8);
            r |= (ciphertext[i + 4] & 0xff) << (24 - i * 8);
        }
        for (int i = rounds - 1; i > 0; i -= 2) {
            l ^= f(r, keySchedule[i]);
            r ^= f(l, keySchedule[i - 1]);
        }
        store(r, l, plaintext);
    }

    private static void store(int r, int l, byte[] out)
    {
        for (int i = 0; i < 4; i++) {
            out[3 - i] = (byte) (r & 0xff);
            out[7 - i] = (byte) (l & 0xff);
            r >>>= 8;
            l >>>= 8;
        }
    }

    public int keySize()
    {
        return size * 8;
    }

    public int blockSize()
    {
        return 8;
    }
}
