CREATE TABLE ordner (
  id NUMERIC default UNIQUEKEY('ordner'),
  title VARCHAR(255),
  content VARCHAR(4000),
  footer VARCHAR(255),
  titleFont VARCHAR(255),
  contentFont VARCHAR(255),
  footerFont VARCHAR(255),
  titleColor INTEGER,
  contentColor INTEGER,
  footerColor INTEGER,
  titleAlignmnet INTEGER,
  contentAlignmnet INTEGER,
  footerAlignmnet INTEGER,
  labelBackground INTEGER,
  horizontalBarColor INTEGER,
  horizontalBarVisible BOOLEAN,
  idVisible BOOLEAN,
  width INTEGER,
  registerIndexFont VARCHAR(255),
  registerIndexColor INTEGER,
  registerIndexBackground INTEGER,
  registerContentFont VARCHAR(255),
  registerContentColor INTEGER,
  registerContentBackground INTEGER,
  lastSaveDate DATE,
  UNIQUE (id),
  PRIMARY KEY (id)
);

CREATE TABLE register (
  id NUMERIC default UNIQUEKEY('register'),
  idx VARCHAR(255),
  content VARCHAR(1000),
  ordner_id INTEGER,
  position INTEGER,
  UNIQUE (id),
  PRIMARY KEY (id)
);

CREATE TABLE version (
  id NUMERIC default UNIQUEKEY('version'),
  name VARCHAR(255) NOT NULL,
  version INTEGER,
  UNIQUE (id),
  PRIMARY KEY (id)
);
