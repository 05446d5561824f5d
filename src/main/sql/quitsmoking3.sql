-- Source of the app's asset quitsmoking3.sqlite (build/android-res.sh builds it with sqlite3).
-- message_list2x: the stage messages. Every message has a twin in the other language with the
-- same `order`; day counts from the quit date; isFire marks a message already shown.
CREATE TABLE message_list2x (
    mid INTEGER PRIMARY KEY,
    stage TEXT NOT NULL,
    `order` INTEGER NOT NULL,
    lang TEXT NOT NULL,
    message TEXT,
    youtube TEXT,
    webcontent TEXT,
    day INTEGER NOT NULL,
    isFire TEXT NOT NULL DEFAULT 'false'
);
INSERT INTO message_list2x (mid, stage, `order`, lang, message, youtube, webcontent, day) VALUES
 (1,  'action', 1, 'zh-Hant', '戒煙第1天：扔掉所有香煙和打火機。', 'quitday0001', '', 0),
 (2,  'action', 1, 'en', '1<sup>st</sup> day of quitting: throw away all cigarettes and lighters.', 'quitday0001', '', 0),
 (3,  'action', 2, 'zh-Hant', '第2天：想吸煙時，深呼吸並喝一杯水。', '', '<p>深呼吸五次，慢慢喝水。</p>', 1),
 (4,  'action', 2, 'en', 'Day 2: when a craving comes, breathe deeply and drink a glass of water.', '', '<p>Take five deep breaths and sip water slowly.</p>', 1),
 (5,  'action', 3, 'zh-Hant', '第3天：尼古丁已離開你的身體。', '', '', 3),
 (6,  'action', 3, 'en', 'Day 3: the nicotine has left your body.', '', '', 3),
 (7,  'action', 4, 'zh-Hant', '一星期無煙！呼吸開始變得輕鬆。', 'quitday0007', '', 7),
 (8,  'action', 4, 'en', 'One week smoke-free! Breathing is getting easier.', 'quitday0007', '', 7),
 (9,  'action', 5, 'zh-Hant', '兩星期無煙：血液循環正在改善。', '', '', 14),
 (10, 'action', 5, 'en', 'Two weeks smoke-free: your circulation is improving.', '', '', 14),
 (11, 'action', 6, 'zh-Hant', '一個月無煙：咳嗽減少，精神更好。', 'quitday0030', '', 30),
 (12, 'action', 6, 'en', 'One month smoke-free: less coughing, more energy.', 'quitday0030', '', 30),
 (13, 'preparation', 1, 'zh-Hant', '準備戒煙：寫下你戒煙的原因。', '', '', 0),
 (14, 'preparation', 1, 'en', 'Getting ready: write down why you want to quit.', '', '', 0),
 (15, 'preparation', 2, 'zh-Hant', '告訴家人和朋友你的戒煙日期。', '', '', 7),
 (16, 'preparation', 2, 'en', 'Tell your family and friends your quit date.', '', '', 7),
 (17, 'preparation', 3, 'zh-Hant', '戒煙日快到了：清理家中的煙灰缸。', '', '', 14),
 (18, 'preparation', 3, 'en', 'Your quit date is near: clear the ashtrays from your home.', '', '', 14),
 (19, 'contemplation', 1, 'zh-Hant', '想一想：吸煙每月花掉你多少錢？', '', '', 0),
 (20, 'contemplation', 1, 'en', 'Think about it: how much does smoking cost you each month?', '', '', 0),
 (21, 'contemplation', 2, 'zh-Hant', '戒煙可減低患心臟病和癌症的風險。', '', '', 14),
 (22, 'contemplation', 2, 'en', 'Quitting lowers your risk of heart disease and cancer.', '', '', 14),
 (23, 'precontemplation', 1, 'zh-Hant', '戒煙永遠不會太遲，想戒就可以開始。', 'notyet0001', '', 0),
 (24, 'precontemplation', 1, 'en', 'It is never too late to quit; start whenever you want to.', 'notyet0001', '', 0);
