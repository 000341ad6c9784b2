-- The tables that TestActivity reads, and one sample lesson of each type under item_id 1.
-- Each statement ends with ";" at the end of a line. The first question row of a lesson gives
-- its transcript and title.
CREATE TABLE question1 (question_id INTEGER PRIMARY KEY, item_id INTEGER, content TEXT, script TEXT, "DESC" TEXT);
CREATE TABLE answer1 (question_id INTEGER, content TEXT, isCorrect INTEGER);
CREATE TABLE question2 (question_id INTEGER PRIMARY KEY, item_id INTEGER, content TEXT, script TEXT, "DESC" TEXT);
CREATE TABLE answer2 (question_id INTEGER, content TEXT, isCorrect INTEGER);

INSERT INTO question1 VALUES (1, 1, 'What is the lecture mainly about?', 'TOEFL Listening Comprehension Transcript
Narrator
Listen to part of a lecture in a biology class.

Professor: Today we look at how honeybees find their way back to the hive.
Student: Do they use the sun?
Professor: Yes. A bee keeps track of the sun''s angle, and it also remembers ""landmarks"" near the hive.
(The lecture continues.)', 'Lecture: Honeybees');
INSERT INTO question1 VALUES (2, 1, 'What do bees use to find the hive?', NULL, 'Lecture: Honeybees');
INSERT INTO question1 VALUES (3, 1, 'What does the student ask about?', NULL, 'Lecture: Honeybees');
INSERT INTO answer1 VALUES
 (1, 'How honeybees find their way home', 1), (1, 'How honeybees make honey', 0),
 (1, 'Why bees sting', 0), (1, 'How flowers attract bees', 0),
 (2, 'Only smell', 0), (2, 'Only sound', 0), (2, 'The sun and landmarks', 1), (2, 'The wind', 0),
 (3, 'The moon', 0), (3, 'The sun', 1), (3, 'The hive', 0), (3, 'Flowers', 0);

INSERT INTO question2 VALUES (1, 1, 'Why does the man go to the library?', 'TOEFL Listening Comprehension Transcript
Narrator
Listen to a conversation between a student and a librarian.
Woman 2. Hi there, can I help you find something?
Man: Yes, I need the reserve books for my history class.
Woman 2. Those are kept at the front desk.
Well, okay. Let''s begin there then.', 'Conversation: At the Library');
INSERT INTO question2 VALUES (2, 1, 'Where are the reserve books kept?', NULL, 'Conversation: At the Library');
INSERT INTO answer2 VALUES
 (1, 'To return a book', 0), (1, 'To find reserve books for a class', 1),
 (1, 'To print a paper', 0), (1, 'To meet a friend', 0),
 (2, 'At the front desk', 1), (2, 'On the second floor', 0), (2, 'In the basement', 0), (2, 'Online', 0);
