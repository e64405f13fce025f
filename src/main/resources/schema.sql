CREATE TABLE IF NOT EXISTS users (id SERIAL PRIMARY KEY, username VARCHAR(100) NOT NULL UNIQUE, password VARCHAR(100) NOT NULL,
	name VARCHAR(100), surname VARCHAR(100), organization VARCHAR(100), enabled BOOLEAN NOT NULL, ldap BOOLEAN NOT NULL);
CREATE TABLE IF NOT EXISTS api_keys (user_id INTEGER PRIMARY KEY REFERENCES users (id) ON DELETE CASCADE,
	value VARCHAR(64) NOT NULL UNIQUE DEFAULT md5(random()::text));
CREATE TABLE IF NOT EXISTS user_roles (user_id INTEGER REFERENCES users (id) ON DELETE CASCADE, role VARCHAR(50), PRIMARY KEY (user_id, role));
CREATE TABLE IF NOT EXISTS restriccion_tipos (id INTEGER PRIMARY KEY, nombre VARCHAR(50) NOT NULL);
CREATE TABLE IF NOT EXISTS intervalos (bbdd VARCHAR(20), id INTEGER, nombre VARCHAR(50) NOT NULL, valor INTEGER NOT NULL,
	unidad VARCHAR(20) NOT NULL, PRIMARY KEY (bbdd, id));
CREATE TABLE IF NOT EXISTS restricciones (id SERIAL PRIMARY KEY, bbdd VARCHAR(20) NOT NULL, intervalo INTEGER NOT NULL,
	error VARCHAR(255), tolerancia INTEGER NOT NULL, tipo INTEGER NOT NULL REFERENCES restriccion_tipos (id),
	FOREIGN KEY (bbdd, intervalo) REFERENCES intervalos (bbdd, id));
CREATE TABLE IF NOT EXISTS funciones_meteodatos (id INTEGER PRIMARY KEY, codigo VARCHAR(20) NOT NULL, nombre VARCHAR(50) NOT NULL);

INSERT INTO users (username, password, enabled, ldap) VALUES ('anonymous', '', TRUE, FALSE) ON CONFLICT DO NOTHING;
INSERT INTO api_keys (user_id) SELECT id FROM users WHERE username = 'anonymous' ON CONFLICT DO NOTHING;
INSERT INTO restriccion_tipos VALUES (1, 'días'), (2, 'meses'), (3, 'años') ON CONFLICT DO NOTHING;
INSERT INTO intervalos VALUES ('meteodatos', 1, '10Minutal', 10, 'minutos'), ('meteodatos', 2, '15Minutal', 15, 'minutos'),
	('plataformas', 1, 'DiaADia', 1, 'días'), ('plataformas', 2, 'MesAMes', 1, 'meses') ON CONFLICT DO NOTHING;
INSERT INTO funciones_meteodatos VALUES (1, 'media', 'Media'), (2, 'maximo', 'Máximo'), (3, 'minimo', 'Mínimo'), (4, 'suma', 'Suma')
	ON CONFLICT DO NOTHING;
