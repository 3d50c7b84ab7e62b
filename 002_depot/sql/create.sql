CREATE TABLE wertpapier (
  id NUMERIC default UNIQUEKEY('wertpapier'),
  symbol VARCHAR(255) NOT NULL,
  name VARCHAR(255),
  comment LONGVARCHAR,
  currency VARCHAR(10),
  exchange VARCHAR(255),
  type VARCHAR(255),
  ffmInstrument VARCHAR(255),
  ffmName VARCHAR(255),
  quandlCode VARCHAR(255),
  lastTradePriceOnly DOUBLE,
  previousClose DOUBLE,
  change DOUBLE,
  changeInPercentage DOUBLE,
  yearHigh DOUBLE,
  yearLow DOUBLE,
  lastTradeDate DATE,
  lastTradeTime TIME,
  UNIQUE (id),
  PRIMARY KEY (id)
);

CREATE TABLE orderHistory (
  id NUMERIC default UNIQUEKEY('orderHistory'),
  aktie_id NUMERIC NOT NULL,
  orderDate DATE,
  orderAmount DOUBLE,
  orderPrice DOUBLE,
  orderPriceInMainCurrency DOUBLE,
  additionalCosts DOUBLE,
  additionalCostsCurrency VARCHAR(10),
  additionalCostsInMainCurrency DOUBLE,
  comment LONGVARCHAR,
  UNIQUE (id),
  PRIMARY KEY (id)
);

CREATE TABLE valueHistory (
  id NUMERIC default UNIQUEKEY('valueHistory'),
  aktie_id NUMERIC NOT NULL,
  tradingDate DATE,
  tradingPrice DOUBLE,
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
