-- The content database, logodata.db: logos, packs, pack types, levels, languages and categories.
-- Replaced by the asset whenever the installed file's user_version is below 4 (DBHelperLogos).
CREATE TABLE LANGUAGES (
    ID TEXT PRIMARY KEY,
    LOCALE TEXT NOT NULL,
    NAME TEXT NOT NULL,
    ALPHABET TEXT NOT NULL,
    DIRECTION TEXT NOT NULL DEFAULT 'ltr'
);
CREATE TABLE CATEGORIES (
    CID INTEGER NOT NULL,
    LANG TEXT NOT NULL,
    NAME TEXT NOT NULL,
    ENABLED TEXT NOT NULL DEFAULT 'y',
    PRIMARY KEY (CID, LANG)
);
CREATE TABLE LEVELS (
    LID INTEGER PRIMARY KEY,
    NAME TEXT NOT NULL,
    UNLOCK_SCORE INTEGER NOT NULL
);
CREATE TABLE TYPES (
    TID INTEGER NOT NULL,
    LANG TEXT NOT NULL DEFAULT 'en',
    NAME TEXT NOT NULL,
    FULL_NAME TEXT NOT NULL DEFAULT '',
    FULL_NAME_P TEXT NOT NULL DEFAULT '',
    UNLOCK_SCORE INTEGER NOT NULL DEFAULT 0,
    UNLOCK_TID INTEGER NOT NULL DEFAULT 0,
    UNLOCK_PACKS_COMPLETE INTEGER NOT NULL DEFAULT 0,
    PRIORITY_LOCALES TEXT NOT NULL DEFAULT '',
    COLOR TEXT NOT NULL DEFAULT '#3F51B5',
    IMAGE TEXT NOT NULL DEFAULT '',
    ENABLED TEXT NOT NULL DEFAULT 'y',
    OPTIONS TEXT NOT NULL DEFAULT '',
    `ORDER` INTEGER NOT NULL DEFAULT 0,
    PRIMARY KEY (TID, LANG)
);
CREATE TABLE TYPES_STATS (
    TID INTEGER PRIMARY KEY,
    MEAN REAL NOT NULL DEFAULT 0,
    STD_DEV REAL NOT NULL DEFAULT 0,
    TOTAL INTEGER NOT NULL DEFAULT 0,
    BREAKDOWN TEXT NOT NULL DEFAULT ''
);
CREATE TABLE PACKS (
    PID INTEGER NOT NULL,
    LANG TEXT NOT NULL DEFAULT 'en',
    TID INTEGER NOT NULL,
    NAME TEXT NOT NULL,
    LOGOS_COUNT INTEGER NOT NULL DEFAULT 0,
    `ORDER` INTEGER NOT NULL DEFAULT 0,
    UNLOCK_SCORE INTEGER NOT NULL DEFAULT 0,
    UNLOCK_LEVEL INTEGER NOT NULL DEFAULT 0,
    IMAGE TEXT NOT NULL DEFAULT '',
    ENABLED TEXT NOT NULL DEFAULT 'y',
    OPTIONS TEXT NOT NULL DEFAULT '',
    PRIMARY KEY (PID, LANG)
);
CREATE TABLE LOGOS (
    LID INTEGER PRIMARY KEY,
    LANG TEXT NOT NULL DEFAULT 'en',
    PID INTEGER NOT NULL,
    CID INTEGER NOT NULL DEFAULT 0,
    NAME TEXT NOT NULL,
    QUESTION TEXT NOT NULL DEFAULT '',
    ANSWER_OPTIONS TEXT NOT NULL DEFAULT '',
    IMAGE_Q TEXT NOT NULL DEFAULT '',
    IMAGE_A TEXT NOT NULL DEFAULT '',
    IMAGE_F TEXT NOT NULL DEFAULT '',
    HINTS TEXT NOT NULL DEFAULT '',
    SHOWN_LETTERS INTEGER NOT NULL DEFAULT 0,
    KEYBOARD_KEYS TEXT NOT NULL DEFAULT '',
    CLUES TEXT NOT NULL DEFAULT '',
    LINK TEXT NOT NULL DEFAULT '',
    LEGAL TEXT NOT NULL DEFAULT '',
    RATING INTEGER NOT NULL DEFAULT 0,
    `ORDER` INTEGER NOT NULL DEFAULT 0,
    ENABLED TEXT NOT NULL DEFAULT 'y'
);
CREATE TABLE LOGOS_LANGS (
    LID INTEGER NOT NULL,
    LANG TEXT NOT NULL,
    NAME TEXT NOT NULL,
    QUESTION TEXT NOT NULL DEFAULT '',
    ANSWER_OPTIONS TEXT NOT NULL DEFAULT '',
    IMAGE_Q TEXT NOT NULL DEFAULT '',
    IMAGE_A TEXT NOT NULL DEFAULT '',
    HINTS TEXT NOT NULL DEFAULT '',
    SHOWN_LETTERS INTEGER NOT NULL DEFAULT 0,
    KEYBOARD_KEYS TEXT NOT NULL DEFAULT '',
    CLUES TEXT NOT NULL DEFAULT '',
    LINK TEXT NOT NULL DEFAULT '',
    LEGAL TEXT NOT NULL DEFAULT '',
    ENABLED TEXT NOT NULL DEFAULT 'y',
    PRIMARY KEY (LID, LANG)
);

INSERT INTO LANGUAGES (ID, LOCALE, NAME, ALPHABET, DIRECTION) VALUES
('en', 'en_US', 'English', 'ABCDEFGHIJKLMNOPQRSTUVWXYZ', 'ltr'),
('es', 'es_ES', 'Español', 'ABCDEFGHIJKLMNÑOPQRSTUVWXYZÁÉÍÓÚÜ', 'ltr');

INSERT INTO CATEGORIES (CID, LANG, NAME) VALUES
(1, 'en', 'Technology'), (2, 'en', 'Food'), (3, 'en', 'Travel'),
(1, 'es', 'Tecnología'), (2, 'es', 'Comida');

INSERT INTO LEVELS (LID, NAME, UNLOCK_SCORE) VALUES
(1, 'Level 1', 0), (2, 'Level 2', 80), (3, 'Level 3', 160), (4, 'Level 4', 240), (5, 'Level 5', 320),
(6, 'Level 6', 400), (7, 'Level 7', 480), (8, 'Level 8', 560), (9, 'Level 9', 640), (10, 'Level 10', 720);

-- PRIORITY_LOCALES: language:priority pairs, the lowest priority first on that language's list.
INSERT INTO TYPES (TID, LANG, NAME, FULL_NAME, FULL_NAME_P, PRIORITY_LOCALES, COLOR, IMAGE, ENABLED, `ORDER`) VALUES
(1, 'en', 'Brands', 'Brand', 'Brands', 'en:1,es:2', '#3F51B5', 'type_1.png', 'y', 1),
(2, 'en', 'Food', 'Food brand', 'Food brands', 'es:1,en:2', '#E65100', 'type_2.png', 'y', 2),
(3, 'en', 'Retired', 'Retired', 'Retired', '', '#757575', 'type_3.png', 'n', 3),
(1, 'es', 'Marcas', 'Marca', 'Marcas', 'en:1,es:2', '#3F51B5', 'type_1.png', 'y', 1),
(2, 'es', 'Comida', 'Marca de comida', 'Marcas de comida', 'es:1,en:2', '#E65100', 'type_2.png', 'y', 2);

INSERT INTO TYPES_STATS (TID, MEAN, STD_DEV, TOTAL, BREAKDOWN) VALUES
(1, 6.5, 2.1, 1200, '0:40,4:300,8:560,12:300'),
(2, 4.2, 1.7, 800, '0:60,4:420,8:320');

INSERT INTO PACKS (PID, LANG, TID, NAME, LOGOS_COUNT, `ORDER`, UNLOCK_SCORE, IMAGE) VALUES
(1, 'en', 1, 'Brands 1', 4, 1, 0, 'pack_1.png'),
(2, 'en', 1, 'Brands 2', 4, 2, 0, 'pack_2.png'),
(3, 'en', 1, 'Brands 3', 4, 3, 6, 'pack_3.png'),
(4, 'en', 2, 'Food 1', 4, 1, 0, 'pack_4.png'),
(5, 'en', 2, 'Food 2', 4, 2, 3, 'pack_5.png'),
(1, 'es', 1, 'Marcas 1', 4, 1, 0, ''),
(2, 'es', 1, 'Marcas 2', 4, 2, 0, ''),
(4, 'es', 2, 'Comida 1', 4, 1, 0, '');

-- Pack 99 is the daily puzzle: its logos have no PACKS row.
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES
(1, 'en', 1, 1, 'Acme', '', 'Orbit|Tiger Bay|Mango Bay|Acme', 'logo_1.png', 'logo_1_a.png', '', '', 0, '', '', '', '', 10, 1, 'y'),
(2, 'en', 1, 1, 'Blue Star', '', 'Sunny Farm|Berry|Blue Star|Silver Line', 'logo_2.png', 'logo_2_a.png', '', '', 0, '', '', '', '', 10, 2, 'y'),
(3, 'en', 1, 1, 'Zephyr', '', 'Polaris|Zephyr|Nimbus|Pasta Rio', 'logo_3.png', 'logo_3_a.png', '', '', 0, '', '', '', '', 10, 3, 'y'),
(4, 'en', 1, 1, 'North Peak', '', 'North Peak|Crunchy|Salsa Sol|Moonbeam', 'logo_4.png', 'logo_4_a.png', '', '', 0, '', '', '', '', 10, 4, 'y'),
(5, 'en', 2, 1, 'Orbit', '', 'Choco Loco|Seaside|Blue Star|Orbit', 'logo_5.png', 'logo_5_a.png', '', '', 0, '', '', '', '', 10, 1, 'y'),
(6, 'en', 2, 1, 'Red Fox', '', 'Maple Leaf|Orbit|Red Fox|Honeycomb', 'logo_6.png', 'logo_6_a.png', '', '', 0, '', '', '', '', 10, 2, 'y'),
(7, 'en', 2, 1, 'Lumina', '', 'Quasar|Lumina|Kitecraft|Zephyr', 'logo_7.png', 'logo_7_a.png', '', '', 0, '', '', '', '', 10, 3, 'y'),
(8, 'en', 2, 1, 'Silver Line', '', 'Silver Line|Acme|Red Fox|Oak Ridge', 'logo_8.png', 'logo_8_a.png', '', '', 0, '', '', '', '', 10, 4, 'y'),
(9, 'en', 3, 1, 'Quasar', '', 'North Peak|Tiger Bay|Mango Bay|Quasar', 'logo_9.png', 'logo_9_a.png', '', '', 0, '', '', '', '', 10, 1, 'y'),
(10, 'en', 3, 1, 'Tiger Bay', '', 'Sunny Farm|Berry|Tiger Bay|Lumina', 'logo_10.png', 'logo_10_a.png', '', '', 0, '', '', '', '', 10, 2, 'y'),
(11, 'en', 3, 1, 'Nimbus', '', 'Polaris|Nimbus|Tiger Bay|Pasta Rio', 'logo_11.png', 'logo_11_a.png', '', '', 0, '', '', '', '', 10, 3, 'y'),
(12, 'en', 3, 1, 'Oak Ridge', '', 'Oak Ridge|Crunchy|Salsa Sol|Moonbeam', 'logo_12.png', 'logo_12_a.png', '', '', 0, '', '', '', '', 10, 4, 'y'),
(13, 'en', 4, 2, 'Sunny Farm', '', 'Choco Loco|Seaside|Blue Star|Sunny Farm', 'logo_13.png', 'logo_13_a.png', '', '', 0, '', '', '', '', 10, 1, 'y'),
(14, 'en', 4, 2, 'Crunchy', '', 'Maple Leaf|Orbit|Crunchy|Honeycomb', 'logo_14.png', 'logo_14_a.png', '', '', 0, '', '', '', '', 10, 2, 'y'),
(15, 'en', 4, 2, 'Mango Bay', '', 'Silver Line|Mango Bay|Kitecraft|Zephyr', 'logo_15.png', 'logo_15_a.png', '', '', 0, '', '', '', '', 10, 3, 'y'),
(16, 'en', 4, 2, 'Pasta Rio', '', 'Pasta Rio|Acme|Red Fox|Nimbus', 'logo_16.png', 'logo_16_a.png', '', '', 0, '', '', '', '', 10, 4, 'y'),
(17, 'en', 5, 2, 'Choco Loco', '', 'North Peak|Quasar|Crunchy|Choco Loco', 'logo_17.png', 'logo_17_a.png', '', '', 0, '', '', '', '', 10, 1, 'y'),
(18, 'en', 5, 2, 'Berry', '', 'Oak Ridge|Choco Loco|Berry|Lumina', 'logo_18.png', 'logo_18_a.png', '', '', 0, '', '', '', '', 10, 2, 'y'),
(19, 'en', 5, 2, 'Salsa Sol', '', 'Polaris|Salsa Sol|Tiger Bay|Mango Bay', 'logo_19.png', 'logo_19_a.png', '', '', 0, '', '', '', '', 10, 3, 'y'),
(20, 'en', 5, 2, 'Honeycomb', '', 'Honeycomb|Sunny Farm|Berry|Moonbeam', 'logo_20.png', 'logo_20_a.png', '', '', 0, '', '', '', '', 10, 4, 'y'),
(21, 'en', 99, 3, 'Polaris', '', 'Pasta Rio|Seaside|Blue Star|Polaris', 'logo_21.png', 'logo_21_a.png', '', '', 0, '', '', '', '', 5, 1, 'y'),
(22, 'en', 99, 3, 'Seaside', '', 'Maple Leaf|Orbit|Seaside|Salsa Sol', 'logo_22.png', 'logo_22_a.png', '', '', 0, '', '', '', '', 5, 2, 'y'),
(23, 'en', 99, 3, 'Kitecraft', '', 'Silver Line|Kitecraft|Seaside|Zephyr', 'logo_23.png', 'logo_23_a.png', '', '', 0, '', '', '', '', 5, 3, 'y'),
(24, 'en', 99, 3, 'Moonbeam', '', 'Moonbeam|Acme|Red Fox|Nimbus', 'logo_24.png', 'logo_24_a.png', '', '', 0, '', '', '', '', 5, 4, 'y'),
(25, 'en', 99, 3, 'Maple Leaf', '', 'North Peak|Quasar|Crunchy|Maple Leaf', 'logo_25.png', 'logo_25_a.png', '', '', 0, '', '', '', '', 5, 5, 'y');

INSERT INTO LOGOS_LANGS (LID, LANG, NAME, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A) VALUES
(5, 'es', 'Órbita', 'Choco Loco|Seaside|Blue Star|Órbita', 'logo_5.png', 'logo_5_a.png'),
(13, 'es', 'Granja Sol', 'Choco Loco|Seaside|Blue Star|Granja Sol', 'logo_13.png', 'logo_13_a.png');

PRAGMA user_version = 4;
