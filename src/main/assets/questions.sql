CREATE TABLE questions (
	_id INTEGER PRIMARY KEY,
	picture TEXT NOT NULL,
	question TEXT NOT NULL,
	choice1 TEXT NOT NULL,
	choice2 TEXT NOT NULL,
	choice3 TEXT NOT NULL,
	choice4 TEXT NOT NULL,
	answer INTEGER NOT NULL
);
INSERT INTO questions VALUES (1, 'question1', 'What is the name of Mario''s brother?', 'Luigi', 'Wario', 'Toad', 'Yoshi', 1);
INSERT INTO questions VALUES (2, 'question2', 'What is the name of the hero in The Legend of Zelda?', 'Zelda', 'Link', 'Ganon', 'Epona', 2);
INSERT INTO questions VALUES (3, 'question3', 'What color is Sonic the Hedgehog?', 'Red', 'Green', 'Blue', 'Yellow', 3);
INSERT INTO questions VALUES (4, 'question4', 'Who created Tetris?', 'Shigeru Miyamoto', 'Hideo Kojima', 'Alexey Pajitnov', 'Satoru Iwata', 3);
INSERT INTO questions VALUES (5, 'question5', 'Which console did Sony first release in 1994?', 'PlayStation', 'Dreamcast', 'Xbox', 'Saturn', 1);
INSERT INTO questions VALUES (6, 'question6', 'Which princess does Mario usually rescue?', 'Daisy', 'Peach', 'Rosalina', 'Zelda', 2);
INSERT INTO questions VALUES (7, 'question7', 'How many ghosts chase Pac-Man in the original arcade game?', '2', '3', '5', '4', 4);
INSERT INTO questions VALUES (8, 'question8', 'Which block-building game was created by Markus Persson?', 'Terraria', 'Roblox', 'Minecraft', 'Fortnite', 3);
INSERT INTO questions VALUES (9, 'question9', 'Which company makes the Xbox?', 'Sony', 'Nintendo', 'Sega', 'Microsoft', 4);
INSERT INTO questions VALUES (10, 'question10', 'What is the name of the green dinosaur that Mario rides?', 'Yoshi', 'Birdo', 'Rex', 'Koopa', 1);
INSERT INTO questions VALUES (11, 'question11', 'In which year did the NES come out in North America?', '1983', '1985', '1988', '1990', 2);
INSERT INTO questions VALUES (12, 'question12', 'What is the name of Master Chief''s AI companion in Halo?', 'Cortana', 'GLaDOS', 'EDI', 'Navi', 1);
INSERT INTO questions VALUES (13, 'question13', 'Which Pokemon is number 25 in the National Pokedex?', 'Bulbasaur', 'Pikachu', 'Eevee', 'Charmander', 2);
INSERT INTO questions VALUES (14, 'question14', 'What is the name of the AI that runs the test chambers in Portal?', 'SHODAN', 'HAL 9000', 'GLaDOS', 'Cortana', 3);
INSERT INTO questions VALUES (15, 'question15', 'Which game series stars Kratos?', 'God of War', 'Devil May Cry', 'Darksiders', 'Bayonetta', 1);
INSERT INTO questions VALUES (16, 'question16', 'Which handheld did Nintendo release in 1989?', 'Game Gear', 'Lynx', 'Nintendo DS', 'Game Boy', 4);
INSERT INTO questions VALUES (17, 'question17', 'What kind of animal is Crash Bandicoot?', 'A fox', 'A bandicoot', 'A raccoon', 'A wombat', 2);
INSERT INTO questions VALUES (18, 'question18', 'In which city does Grand Theft Auto: San Andreas begin?', 'Liberty City', 'Vice City', 'Los Santos', 'Empire Bay', 3);
