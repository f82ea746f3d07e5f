package com.evmero.hband.util;

/**
 * Weather icon codes of the weather service to the watch's condition codes: 0 unknown, 1 clear,
 * 2 cloudy, 3 overcast, 4 shower, 5 thunder, 6 rain, 7 heavy rain, 8 sleet, 9 snow, 10 heavy snow,
 * 11 fog, 12 haze, 13 sand and dust.
 */
public class WeatherStatueChange {

    public static int changeCode(int iconCode) {
        switch (iconCode) {
            case 100: case 150:
                return 1;
            case 101: case 102: case 103: case 151: case 152: case 153:
                return 2;
            case 104: case 154:
                return 3;
            case 300: case 301: case 350: case 351:
                return 4;
            case 302: case 303: case 304:
                return 5;
            case 305: case 306: case 309: case 314: case 399:
                return 6;
            case 307: case 308: case 310: case 311: case 312: case 315: case 316: case 317: case 318:
                return 7;
            case 313: case 404: case 405: case 406: case 456:
                return 8;
            case 400: case 401: case 407: case 408: case 457: case 499:
                return 9;
            case 402: case 403: case 409: case 410:
                return 10;
            case 500: case 501: case 509: case 510: case 514: case 515:
                return 11;
            case 502: case 511: case 512: case 513:
                return 12;
            case 503: case 504: case 507: case 508:
                return 13;
            default:
                return 0;
        }
    }
}
